package dk.velrotor.bookmarks;

/**
 * Injects the fields of the bookmarks tab.
 */
public interface BookmarksFragmentComponent {
	void injectBookmarksFragment(BookmarksFragment fragment);
}
