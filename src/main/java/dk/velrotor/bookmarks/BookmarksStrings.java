package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * Texts of the bookmarks tab.
 */
public final class BookmarksStrings {
  public static final int title = R.string.bookmarks_title;

  public static final int noBookmarks = R.string.no_bookmarks;

  public static final int undo = R.string.bookmarks_undo;
}
