package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * Messages about what was done in the bookmarks tab.
 */
public final class ActionStrings {
  public static final int bookmarkRemoved = R.plurals.bookmark_removed;
}
