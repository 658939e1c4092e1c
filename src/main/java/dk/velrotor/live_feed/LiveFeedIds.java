package dk.velrotor.live_feed;

import com.velrotor.reader.R;

/**
 * View ids of the live feed screens.
 */
public final class LiveFeedIds {
  public static final int liveFeedProgressBar = R.id.liveFeedProgressBar;

  public static final int liveFeedTabLayout = R.id.liveFeedTabLayout;

  public static final int liveFeedToolbar = R.id.liveFeedToolbar;

  public static final int liveFeedViewPager = R.id.liveFeedViewPager;

  public static final int recyclerView = R.id.recyclerView;

  public static final int rssImage = R.id.rssImage;

  public static final int rssTitle = R.id.rssTitle;

  public static final int rssBody = R.id.rssBody;

  public static final int rssDate = R.id.rssDate;

  public static final int rssAuthor = R.id.rssAuthor;

  public static final int toolbar_actionbar = R.id.toolbar_actionbar;

  public static final int text_smaller = R.id.text_smaller;

  public static final int share_button = R.id.share_button;

  public static final int text_bigger = R.id.text_bigger;

  public static final int rss_pager = R.id.rss_pager;

  public static final int progressBar = R.id.progressBar;

  public static final int webView = R.id.webView;

  public static final int liveFeedRecyclerView = R.id.liveFeedRecyclerView;

  public static final int liveFeedTitle = R.id.liveFeedTitle;

  public static final int liveFeedContainer = R.id.liveFeedContainer;

  public static final int teaserTitle = R.id.teaserTitle;

  public static final int teaserDate = R.id.teaserDate;

  public static final int teaserImage = R.id.teaserImage;

  public static final int teaserContainer = R.id.teaserContainer;
}
