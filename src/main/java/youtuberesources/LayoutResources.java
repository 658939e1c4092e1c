package youtuberesources;

import com.velrotor.reader.R;

/**
 * Layouts of the YouTube kiosk module.
 */
public final class LayoutResources {
  /**
   * Same value as the R.layout entry of this name.
   */
  public static final int youtube_module = R.layout.youtube_module;
}
