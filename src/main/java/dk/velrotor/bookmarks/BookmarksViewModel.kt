/*
 * Gives the UI the bookmarked articles as a one-shot flow that reads them through the repository,
 * sorts them with the article comparator and emits a single list. A companion helper turns HTML
 * markup into plain text.
 */
package dk.velrotor.bookmarks

import android.app.Application
import android.os.Build
import android.text.Html
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.Article
import java.util.Collections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BookmarksViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = BookmarksRepository()

    suspend fun getBookmarksFromDb(): Flow<List<Article>> = flow {
        // A failure in the database read is caught here and dropped, so the flow then completes
        // without emitting anything.
        runCatching {
            repository.getBookmarkArticlesFromDb()
        }.onSuccess {
            // Collections.sort reorders the returned list in place before it is emitted.
            Collections.sort(it, Article.PublishedPageRefComparator())
            emit(it)
        }
    }

    companion object BookmarksHelper {
        fun htmlToText(htmlRaw: String): String {
            // From API 24 the overload with a mode flag is used, and the one-argument legacy
            // overload is used below that.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlRaw, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml(htmlRaw).toString()
            }
        }
    }

}
