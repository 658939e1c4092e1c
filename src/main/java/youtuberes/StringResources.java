package youtuberes;

import com.velrotor.reader.R;

/**
 * Strings of the YouTube tab: its playlist and its title.
 */
public final class StringResources {
  /**
   * Both are the R.string ids of the same names.
   */
  public static final int youtube_feed = R.string.youtube_feed;

  public static final int youtube_title = R.string.youtube_title;
}
