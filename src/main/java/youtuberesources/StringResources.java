package youtuberesources;

import com.velrotor.reader.R;

/**
 * Strings of the YouTube kiosk module: its playlist.
 */
public final class StringResources {
  /**
   * Same value as the R.string entry of this name.
   */
  public static final int youtube_content = R.string.youtube_content;
}
