package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * Layouts of the bookmarks tab.
 */
public final class BookmarksLayouts {
  public static final int fragmentBookmarks = R.layout.fragment_bookmarks;

  public static final int bookmarksItem = R.layout.bookmarks_item;
}
