/*
 * Waits for the loader, then maps the cached playlist JSON to Items with Moshi. All model fields
 * are nullable, so a missing field becomes null rather than an error.
 */
package youtubedata

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Reads the videos of a playlist from the answer [YoutubeDataLoader] fetched; no answer, or one
 * without items, gives an empty list.
 */
class YoutubeItemParser {

    /**
     * Only the fields read below are declared; Moshi skips every other field of the answer.
     */
    private class Playlist(val items: List<PlaylistItem>?)
    private class PlaylistItem(val snippet: Snippet?)
    private class Snippet(val title: String?, val thumbnails: Map<String, Thumbnail>?, val resourceId: ResourceId?)
    private class Thumbnail(val url: String?)
    private class ResourceId(val videoId: String?)

    fun parse(playlistId: String): List<Item> {
        YoutubeDataLoader.awaitLoad()
        val file = YoutubeDataLoader.cacheFile(playlistId)
        if (!file.isFile) return emptyList()
        val playlist = adapter.fromJson(file.readText()) ?: return emptyList()
        /**
         * Items without a snippet or without a video id are dropped.
         */
        return playlist.items.orEmpty().mapNotNull { it.snippet }.mapNotNull { snippet ->
            snippet.resourceId?.videoId?.let {
                // The medium thumbnail is preferred, then the default one; with neither, the url
                // is null. A missing title becomes empty.
                Item(it, snippet.title.orEmpty(), (snippet.thumbnails?.get("medium") ?: snippet.thumbnails?.get("default"))?.url)
            }
        }
    }

    private companion object {
        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Playlist::class.java)
    }
}
