package com.velrotor.reader.utilities

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article

/**
 * Bookmarks articles.
 */
object BookmarkUtility {

    /** Removes the article's bookmark, or bookmarks it when it has none; nothing for no article. */
    @JvmStatic
    fun toggleBookmark(article: Article?, isSwipeEnabled: Boolean) {
        if (article == null) return
        val database = DatabaseHelper.getInstance()
        if (database.isBookmarked(article)) database.removeBookmark(article) else database.addBookmark(article)
    }
}
