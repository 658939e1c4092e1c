/*
 * STAND-IN for the YouTube Data API's playlist items (GET /youtube/v3/playlistItems). Answers are
 * computed from data/youtube/videos.json: the videos of the playlist asked for ("playlistId"), in
 * the file's order, at most "maxResults" (5 when not given, as the API has it), each with the
 * API's snippet (title, publishedAt, position, resourceId.videoId, thumbnails). A playlist with
 * no videos in the file is not found (404), as the API answers an unknown playlist.
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object YoutubeRoutes : StandInRoutes {

    private val videos by lazy { StandInServer.readObjects(File(StandInServer.data, "youtube/videos.json")) }

    private fun thumbnail(videoId: String, name: String, width: Int, height: Int) =
        JSONObject().put("url", "${StandInServer.APP_URL}/youtube/vi/$videoId/$name.jpg").put("width", width).put("height", height)

    private fun item(video: JSONObject, position: Int): JSONObject {
        val id = video.getString("videoId")
        return JSONObject().put("kind", "youtube#playlistItem").put("snippet", JSONObject()
            .put("publishedAt", video.getString("publishedAt"))
            .put("title", video.getString("title"))
            .put("playlistId", video.getString("playlistId"))
            .put("position", position)
            .put("resourceId", JSONObject().put("kind", "youtube#video").put("videoId", id))
            .put("thumbnails", JSONObject()
                .put("default", thumbnail(id, "default", 120, 90))
                .put("medium", thumbnail(id, "mqdefault", 320, 180))))
    }

    override fun register(server: StandInServer) {
        server.route("/youtube/v3/playlistItems") { request ->
            val playlist = videos.filter { it.getString("playlistId") == request.param("playlistId") }
            if (playlist.isEmpty()) return@route StandInResponse.json(
                JSONObject().put("error", JSONObject().put("code", 404).put("message", "playlistNotFound")).toString(), 404)
            val max = request.param("maxResults")?.toIntOrNull() ?: 5
            StandInResponse.json(JSONObject()
                .put("kind", "youtube#playlistItemListResponse")
                .put("pageInfo", JSONObject().put("totalResults", playlist.size).put("resultsPerPage", max))
                .put("items", JSONArray(playlist.take(max).mapIndexed { i, v -> item(v, i) }))
                .toString())
        }
    }
}
