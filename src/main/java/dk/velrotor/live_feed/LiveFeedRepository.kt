/*
 * Fetches live feed items by first passing the URL through URLHelper.enrichUrl, then parsing it
 * with FullRSS.parse on the Default dispatcher, and returning the parser's item list to the
 * suspended caller.
 */
package dk.velrotor.live_feed

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.parser.FullRSSParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LiveFeedRepository {

    suspend fun getLiveFeedItems(urlLiveFeed: String): List<FullRSS> {
        val urlEnriched = URLHelper.enrichUrl(urlLiveFeed)

        val parser: FullRSSParser = withContext(Dispatchers.Default) {
            FullRSS.parse(urlEnriched)
        }
        return parser.fullRSSItems
    }

}
