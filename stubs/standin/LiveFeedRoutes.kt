/*
 * STAND-IN for the publisher's live feed server: the RSS feed built from data/live_feed/items.json,
 * newest items first; the item pages and images the feed links to.
 */
package standin

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

object LiveFeedRoutes : StandInRoutes {

    private val folder = File(StandInServer.data, "live_feed")

    private fun items(): List<Map<String, String>> {
        val type = Types.newParameterizedType(List::class.java, Map::class.java)
        return Moshi.Builder().build().adapter<List<Map<String, String>>>(type).fromJson(File(folder, "items.json").readText())!!
    }

    private fun xml(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** The width and height a PNG file declares in its header. */
    private fun pngSize(file: File): Pair<Int, Int> {
        val header = file.readBytes().copyOfRange(16, 24)
        fun int(at: Int) = (0 until 4).fold(0) { acc, i -> acc shl 8 or (header[at + i].toInt() and 0xff) }
        return int(0) to int(4)
    }

    private fun rss(): String {
        val chosen = items().sortedByDescending { OffsetDateTime.parse(it["date"]) }
        val entries = chosen.joinToString("") { item ->
            val image = item["image"].orEmpty().takeIf { it.isNotEmpty() }?.let { url ->
                val (width, height) = pngSize(File(folder, "images/" + url.substringAfterLast('/')))
                "<media:content url=\"${xml(url)}\" medium=\"image\" width=\"$width\" height=\"$height\"/>"
            }.orEmpty()
            "<item><guid>${xml(item["link"]!!)}</guid><title>${xml(item["title"]!!)}</title>" +
                "<description>${xml(item["text"]!!)}</description><link>${xml(item["link"]!!)}</link>" +
                "<category>${xml(item["category"]!!)}</category>" +
                "<pubDate>${DateTimeFormatter.RFC_1123_DATE_TIME.format(OffsetDateTime.parse(item["date"]))}</pubDate>$image</item>"
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">" +
            "<channel><title>Live feed</title>$entries</channel></rss>"
    }

    override fun register(server: StandInServer) {
        server.route("/live_feed/rss") { StandInResponse.text(rss(), type = "application/rss+xml; charset=utf-8") }
        server.route("/live_feed/articles/") { request ->
            items().firstOrNull { it["link"]!!.endsWith(request.path) }?.let {
                StandInResponse.text("<html><body><h1>${xml(it["title"]!!)}</h1><p>${xml(it["text"]!!)}</p></body></html>", type = "text/html; charset=utf-8")
            } ?: StandInResponse.notFound()
        }
        server.route("/live_feed/images/") { request ->
            File(folder, "images/" + request.path.substringAfterLast('/')).takeIf { it.isFile }
                ?.let { StandInResponse(200, "image/png", it.readBytes()) } ?: StandInResponse.notFound()
        }
    }
}
