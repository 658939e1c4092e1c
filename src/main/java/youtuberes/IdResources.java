/*
 * Exposes four view ids from the app's R class under unchanged names, so code can reach them
 * through this class.
 */
package youtuberes;

import com.velrotor.reader.R;

/**
 * Views of the YouTube tab.
 */
public final class IdResources {
  public static final int youtube_recycler_view = R.id.youtube_recycler_view;

  public static final int youtube_progress_bar = R.id.youtube_progress_bar;

  public static final int youtube_toolbar_menu = R.id.youtube_toolbar_menu;

  public static final int youtube_fragment = R.id.youtube_fragment;
}
