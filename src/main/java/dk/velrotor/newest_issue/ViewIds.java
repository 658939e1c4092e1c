/*
 * Mirrors the newest issue module's view ids as constants, each equal to the R.id of the same
 * name, so code can name those views through this class.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.R;

/**
 * View ids of the newest issue module.
 */
public final class ViewIds {
  public static final int coverImage = R.id.coverImage;

  public static final int titleText = R.id.titleText;

  public static final int subtitleText = R.id.subtitleText;

  public static final int badge = R.id.badge;

  public static final int dateText = R.id.dateText;

  public static final int iconImage = R.id.iconImage;

  public static final int contentLayout = R.id.contentLayout;

  public static final int pageImage = R.id.pageImage;

  public static final int recyclerView = R.id.recyclerView;

  public static final int thumbnailImage = R.id.thumbnailImage;

  public static final int frontPageImage = R.id.frontPageImage;
}
