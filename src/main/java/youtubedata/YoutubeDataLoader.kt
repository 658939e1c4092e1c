/*
 * Downloads the two playlists named by string resources on one shared background thread and writes
 * each successful answer to a JSON file in the cache directory. load submits the work and keeps
 * its Future in the companion, so readers can call awaitLoad to block until the last submitted
 * fetch ends. A failed fetch is only logged and leaves any earlier file in place.
 */
package youtubedata

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.utils.Logging
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Fetches the playlists of the YouTube module and tab into the app's cache, in the background;
 * [YoutubeItemParser] reads them from there once the fetch is done.
 */
class YoutubeDataLoader(private val appResources: AppResources) {

    fun load() {
        // A set, so a playlist that both resources name is fetched only once.
        val playlists = setOf(
            appResources.getString(R.string.youtube_content),
            appResources.getString(R.string.youtube_feed)
        )
        // Only the latest Future is kept. The single thread still runs every submission in order,
        // so waiting on the latest also waits for any earlier one.
        pending = executor.submit { playlists.forEach { fetch(it) } }
    }

    private fun fetch(playlistId: String) {
        // Asks for the snippet part, which YoutubeItemParser reads, and for up to
        // youtube_max_results items of the playlist.
        val url = appResources.getString(R.string.youtube_playlist_url).toHttpUrl().newBuilder()
            .addQueryParameter("part", "snippet")
            .addQueryParameter("maxResults", appResources.getInteger(R.integer.youtube_max_results).toString())
            .addQueryParameter("playlistId", playlistId)
            .build()
        try {
            OkHttpFactory.getClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) {
                    // Creates the youtube folder on first use; writeText replaces any earlier
                    // answer for the playlist.
                    cacheFile(playlistId).apply { parentFile?.mkdirs() }.writeText(response.body!!.string())
                } else {
                    Logging.error(this, "playlist $playlistId: HTTP ${response.code}")
                }
            }
        } catch (e: IOException) {
            Logging.error(this, "playlist $playlistId not loaded", e)
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()

        /**
         * Volatile because load sets it on the caller's thread while awaitLoad may read it on
         * another thread.
         */
        @Volatile
        private var pending: Future<*>? = null

        /** Waits for the fetch under way, if any. */
        fun awaitLoad() {
            // Blocks the calling thread, and returns at once if load was never called. An
            // exception that fetch does not catch comes out of get as an ExecutionException.
            pending?.get()
        }

        /** Where the playlist's last answer is kept. */
        fun cacheFile(playlistId: String) = File(ContextHolder.getInstance().context.cacheDir, "youtube/$playlistId.json")
    }
}
