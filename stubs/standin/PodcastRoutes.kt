/*
 * STAND-IN for the publisher's audio server: podcasts, their episodes and narrated articles, from
 * data/podcast/podcasts.json and data/podcast/narrated.json, and the audio files in
 * data/podcast/audio. Durations are computed from the WAV files.
 * - /audio/podcasts: every podcast with its number of episodes;
 * - /audio/podcasts/<id>: the podcast with its episodes (404 for an unknown id);
 * - /audio/narrated?customer=&catalog=: the narrated articles of that issue;
 * - /audio/files/<name>: an audio file (404 when missing).
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

object PodcastRoutes : StandInRoutes {

    private val folder get() = File(StandInServer.data, "podcast")

    private fun array(name: String): List<JSONObject> = StandInServer.readObjects(File(folder, name))

    /** The item with the URL and the duration (whole seconds, rounded up) of its audio file. */
    fun audio(item: JSONObject): JSONObject {
        val file = item.getString("file")
        val out = JSONObject(item, arrayOf("id", "title")).put("url", "${StandInServer.APP_URL}/audio/files/$file")
        val wav = File(folder, "audio/$file")
        if (wav.isFile) {
            val header = ByteBuffer.wrap(wav.readBytes(), 0, 44).order(ByteOrder.LITTLE_ENDIAN)
            val byteRate = header.getInt(28)
            out.put("duration", (wav.length() - 44 + byteRate - 1) / byteRate)
        }
        return out
    }

    override fun register(server: StandInServer) {
        server.route("/audio/podcasts") {
            StandInResponse.json(JSONArray(array("podcasts.json").map {
                JSONObject(it, arrayOf("id", "title")).put("episodeCount", it.getJSONArray("episodes").length())
            }).toString())
        }
        server.route("/audio/podcasts/") { request ->
            val podcast = array("podcasts.json").firstOrNull { it.getString("id") == request.path.removePrefix("/audio/podcasts/") }
                ?: return@route StandInResponse.notFound()
            val episodes = podcast.getJSONArray("episodes").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            StandInResponse.json(JSONObject(podcast, arrayOf("id", "title")).put("episodeCount", episodes.size)
                .put("episodes", JSONArray(episodes.map { audio(it) })).toString())
        }
        server.route("/audio/narrated") { request ->
            StandInResponse.json(JSONArray(array("narrated.json")
                .filter { it.getString("customer") == request.param("customer") && it.getInt("catalog").toString() == request.param("catalog") }
                .map { audio(it) }).toString())
        }
        server.route("/audio/files/") { request ->
            val file = File(folder, "audio/" + request.path.removePrefix("/audio/files/"))
            if (file.isFile) StandInResponse(200, "audio/wav", file.readBytes())
            else StandInResponse.notFound()
        }
    }
}
