/*
 * Copies two layout ids from the app's R class under the same names.
 */
package youtuberes;

import com.velrotor.reader.R;

/**
 * Layouts of the YouTube tab.
 */
public final class LayoutResources {
  public static final int fragment_youtube = R.layout.fragment_youtube;

  public static final int fragment_youtube_tab_host = R.layout.fragment_youtube_tab_host;
}
