package dk.velrotor.bookmarks

/**
 * The bookmarks module, as it registers with the app's resources.
 */
object BookmarksInit
