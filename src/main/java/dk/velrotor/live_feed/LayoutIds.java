package dk.velrotor.live_feed;

import com.velrotor.reader.R;

/**
 * Layouts of the live feed's detail pages.
 */
public final class LayoutIds {
  public static final int liveFeedDetailFragment = R.layout.live_feed_detail_fragment;
}
