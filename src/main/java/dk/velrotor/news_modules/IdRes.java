/*
 * Mirrors the view ids used by the news modules, each constant equal to the R.id of the same name,
 * so callers can find views through names kept in one place.
 */
package dk.velrotor.news_modules;

/**
 * View ids used by the news modules.
 */
public final class IdRes {
  public static final int menuRecyclerView = R.id.menuRecyclerView;

  public static final int toolbar = R.id.toolbar;

  public static final int ivMenuItem = R.id.ivMenuItem;

  public static final int tvMenuItem = R.id.tvMenuItem;

  public static final int progressBar = R.id.progressBar;

  /**
   * Ids with the same name share one value across all layouts. A lookup must therefore start from
   * the view that holds the intended layout, or it may find a same-named view elsewhere.
   */
  public static final int recyclerView = R.id.recyclerView;

  public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
  public static final int toolbar_action = R.id.toolbar_action;

  public static final int fragment_container = R.id.fragment_container;
  public static final int settings_toolbar_menu = R.id.settings_toolbar_menu;

  public static final int settings_fragment_container = R.id.settings_fragment_container;

  public static final int internal_overlay = R.id.internal_overlay;

  public static final int internal_app_info = R.id.internal_app_info;

  public static final int app_id = R.id.app_id;

  public static final int version = R.id.version;

  public static final int device_id = R.id.device_id;

  public static final int content = R.id.content;

  public static final int webview = R.id.webview;

  public static final int button = R.id.button;

  public static final int toolbar_actionbar = R.id.toolbar_actionbar;
}
