/*
 * Mirrors boolean resource ids of the news modules, each constant equal to the R.bool id of the
 * same name. Only the id is held here; the true or false value itself is read from resources with
 * getBoolean.
 */
package dk.velrotor.news_modules;

/**
 * Switches used by the news modules.
 */
public final class BoolResources {
  public static final int archive = R.bool.archive;

  public static final int archive_search = R.bool.archive_search;

  public static final int sharing = R.bool.sharing;

  public static final int horizontal_page_overview = R.bool.horizontal_page_overview;

  public static final int bookmarks = R.bool.bookmarks;

  public static final int clickable_ads = R.bool.clickable_ads;

  public static final int auto_delete = R.bool.auto_delete;

  public static final int automatic_download = R.bool.automatic_download;

  public static final int live_feed = R.bool.live_feed;

  public static final int newsticker = R.bool.newsticker;

  public static final int push_notifications = R.bool.push_notifications;

  public static final int rate_app = R.bool.rate_app;

  /**
   * The resource values may differ per build or device configuration, but these ids do not.
   */
  public static final int wifi_only_download = R.bool.wifi_only_download;

  public static final int warn_auto_download_on_mobile = R.bool.warn_auto_download_on_mobile;
}
