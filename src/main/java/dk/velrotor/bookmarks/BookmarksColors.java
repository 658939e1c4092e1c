package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * Colours of the bookmarks tab.
 */
public final class BookmarksColors {
  public static final int snackbarText = R.color.bookmarks_snackbar_text;

  public static final int snackbarBackground = R.color.bookmarks_snackbar_background;
}
