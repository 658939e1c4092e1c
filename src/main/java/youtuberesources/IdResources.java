/*
 * Copies four view ids from the app's R class under unchanged names, so code can refer to them
 * through this class.
 */
package youtuberesources;

import com.velrotor.reader.R;

/**
 * Views of the YouTube kiosk module.
 */
public final class IdResources {
  public static final int rv_module_list_youtube = R.id.rv_module_list_youtube;

  public static final int tv_youtube_title_list = R.id.tv_youtube_title_list;

  public static final int tv_youtube_see_more = R.id.tv_youtube_see_more;

  public static final int const_youtube_module = R.id.const_youtube_module;
}
