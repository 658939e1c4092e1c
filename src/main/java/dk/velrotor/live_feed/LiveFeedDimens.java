package dk.velrotor.live_feed;

import com.velrotor.reader.R;

/**
 * Sizes of the live feed's detail pager.
 */
public final class LiveFeedDimens {
  public static final int live_feed_page_margin = R.dimen.live_feed_page_margin;

  public static final int live_feed_page_padding = R.dimen.live_feed_page_padding;
}
