/*
 * Exposes a feed URL's parsed items as a cold flow, which LiveFeedFragment collects on the IO
 * dispatcher; each new collection parses the feed again.
 */
package dk.velrotor.live_feed.tabbaritem

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.FullRSS
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveFeedViewModel(application: Application) : AndroidViewModel(application) {

    // Emits the parsed feed items once; parse failures emit nothing
    suspend fun getRssItems(url: String): Flow<List<FullRSS>> = flow {
        runCatching {
            FullRSS.parse(url)
        }.onSuccess {
            // Only fullRSSItems is passed on; the rest of the parsed FullRSS is dropped.
            emit(it.fullRSSItems)
        }
    }
}
