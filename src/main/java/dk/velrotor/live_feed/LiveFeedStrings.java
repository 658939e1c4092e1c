package dk.velrotor.live_feed;

import com.velrotor.reader.R;

/**
 * Texts and patterns of the live feed screens.
 */
public final class LiveFeedStrings {
  public static final int todayTimeFormat = R.string.todayTimeFormat;

  public static final int dateTimeFormat = R.string.dateTimeFormat;

  public static final int liveFeedTitle = R.string.liveFeedTitle;

  public static final int htmlMimeType = R.string.htmlMimeType;
}
