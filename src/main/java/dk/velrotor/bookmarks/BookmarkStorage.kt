package dk.velrotor.bookmarks

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article

/**
 * The stored bookmarks the bookmarks tab changes.
 */
object BookmarkStorage {

    fun removeBookmark(article: Article, flag: Boolean) {
        DatabaseHelper.getInstance().removeBookmark(article)
    }
}
