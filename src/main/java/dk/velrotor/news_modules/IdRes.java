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

  public static final int recyclerView = R.id.recyclerView;

  public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
  public static final int toolbar_action = R.id.toolbar_action;

  public static final int fragment_container = R.id.fragment_container;
}
