package dk.velrotor.live_feed;

import com.velrotor.reader.R;

/**
 * Layouts of the live feed screens.
 */
public final class LiveFeedLayouts {
  public static final int liveFeedFragment = R.layout.live_feed_fragment;

  public static final int liveFeedContent = R.layout.live_feed_content;

  public static final int liveFeedItemFull = R.layout.live_feed_item_full;

  public static final int liveFeedItemCompact = R.layout.live_feed_item_compact;

  public static final int liveFeedItemOther = R.layout.live_feed_item_other;

  public static final int activity_live_feed_detail = R.layout.activity_live_feed_detail;

  public static final int liveFeedModule = R.layout.live_feed_module;

  public static final int liveFeedTeaserItem = R.layout.live_feed_teaser_item;
}
