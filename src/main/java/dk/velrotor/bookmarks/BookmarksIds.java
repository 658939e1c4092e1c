package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * View ids of the bookmarks tab.
 */
public final class BookmarksIds {
  public static final int recyclerView = R.id.bookmarks_recycler_view;

  public static final int toolbar = R.id.bookmarks_toolbar;

  public static final int noBookmarksContainer = R.id.no_bookmarks_container;

  public static final int noBookmarksText = R.id.no_bookmarks_text;

  public static final int progressBar = R.id.bookmarks_progress_bar;

  public static final int cardView = R.id.bookmark_card;

  public static final int thumbnail = R.id.bookmark_thumbnail;

  public static final int title = R.id.bookmark_title;

  public static final int subtitle = R.id.bookmark_subtitle;

  public static final int content = R.id.bookmark_content;

  public static final int section = R.id.bookmark_section;

  public static final int deleteButton = R.id.bookmark_delete;
}
