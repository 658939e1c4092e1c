/*
 * STAND-IN for the YouTube Data API's playlist items (GET /youtube/v3/playlistItems) and the
 * videos' thumbnails. Answers are computed from data/youtube/videos.json: the videos of the
 * playlist asked for ("playlistId"), in the file's order, at most "maxResults" (5 when not given,
 * as the API has it), each with the snippet the app reads (title, resourceId.videoId, thumbnails).
 * A playlist with no videos in the file is not found (404), as the API answers an unknown
 * playlist. A known video's thumbnails are the plain placeholder image data/youtube/thumbnail.png.
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object YoutubeRoutes : StandInRoutes {

    private val folder = File(StandInServer.data, "youtube")

    private val videos by lazy { StandInServer.readObjects(File(folder, "videos.json")) }

    private fun thumbnail(videoId: String, name: String) = JSONObject().put("url", "${StandInServer.APP_URL}/youtube/vi/$videoId/$name.png")

    private fun item(video: JSONObject): JSONObject {
        val id = video.getString("videoId")
        return JSONObject().put("snippet", JSONObject()
            .put("title", video.getString("title"))
            .put("resourceId", JSONObject().put("videoId", id))
            .put("thumbnails", JSONObject()
                .put("default", thumbnail(id, "default"))
                .put("medium", thumbnail(id, "mqdefault"))))
    }

    override fun register(server: StandInServer) {
        server.route("/youtube/v3/playlistItems") { request ->
            val playlist = videos.filter { it.getString("playlistId") == request.param("playlistId") }
            if (playlist.isEmpty()) return@route StandInResponse.json(
                JSONObject().put("error", JSONObject().put("code", 404).put("message", "playlistNotFound")).toString(), 404)
            val max = request.param("maxResults")?.toIntOrNull() ?: 5
            // Unlike the YouTube API, this gives no nextPageToken or pageInfo and never checks
            // part, so videos past maxResults cannot be reached.
            StandInResponse.json(JSONObject().put("items", JSONArray(playlist.take(max).map { item(it) })).toString())
        }
        // /youtube/vi/<videoId>/<name>.png
        server.route("/youtube/vi/") { request ->
            if (videos.none { it.getString("videoId") == request.path.split('/')[3] }) StandInResponse.notFound()
            else StandInResponse(200, "image/png", File(folder, "thumbnail.png").readBytes())
        }
    }
}
