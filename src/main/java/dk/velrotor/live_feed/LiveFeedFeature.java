package dk.velrotor.live_feed;

import com.velrotor.reader.R;

/**
 * Switches of the live feed.
 */
public final class LiveFeedFeature {
  public static final int openItemLinks = R.bool.openItemLinks;

  public static final int forceCustomTabs = R.bool.forceCustomTabs;

  public static final int itemValidationEnabled = R.bool.itemValidationEnabled;

  public static final int groupLiveFeedByCategory = R.bool.groupLiveFeedByCategory;

  public static final int live_feed_share_enabled = R.bool.live_feed_share_enabled;

  public static final int live_feed_validate_items = R.bool.live_feed_validate_items;

  public static final int live_feed_show_side_pages = R.bool.live_feed_show_side_pages;

  public static final int live_feed_page_padding_enabled = R.bool.live_feed_page_padding_enabled;

  public static final int live_feed_rotation_enabled = R.bool.live_feed_rotation_enabled;

  public static final String validateItems = "live_feed_validate_items";

  public static final String openItemsExternally = "live_feed_open_items_externally";

  public static final String reloadLiveFeed = "live_feed_reload";
}
