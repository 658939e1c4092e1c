/*
 * Loads the bookmarked articles through the database helper singleton. It switches to the IO
 * dispatcher, so a suspend caller on the main thread is not blocked by the query.
 */
package dk.velrotor.bookmarks

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarksRepository {
    suspend fun getBookmarkArticlesFromDb(): List<Article> {
        return withContext(Dispatchers.IO) {
            DatabaseHelper.getInstance().getBookmarkedArticles()
        }
    }
}
