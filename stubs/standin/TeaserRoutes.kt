/*
 * STAND-IN for the publisher's article teaser service: /content/teasers?customer=&catalog= gives
 * the teasers of that issue, computed from data/article_teaser/teasers.json (each teaser's
 * article, priority, whether it is primary, its label and whether it shows an image) and the
 * issue's articles in data/content (headline, blurb, page). A teaser with an image shows its
 * page's picture, with that picture's size.
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.nio.ByteBuffer

object TeaserRoutes : StandInRoutes {

    private val content = File(StandInServer.data, "content")

    private fun read(folder: File, name: String) = StandInServer.readObjects(File(folder, name))

    /** Width and height of a PNG file, from its header. */
    private fun pngSize(file: File): Pair<Int, Int> = ByteBuffer.wrap(file.readBytes(), 16, 8).let { it.int to it.int }

    override fun register(server: StandInServer) {
        server.route("/content/teasers") { request ->
            val catalog = read(content, "catalogs.json").firstOrNull { issue ->
                issue.getInt("catalog").toString() == request.param("catalog") &&
                    read(content, "publications.json").any { it.getString("title") == issue.getString("title") && it.getString("customer") == request.param("customer") }
            } ?: return@route StandInResponse.notFound()
            val articles = read(content, "articles.json").filter { it.getInt("catalog") == catalog.getInt("catalog") }.associateBy { it.getString("refID") }
            val teasers = read(File(StandInServer.data, "article_teaser"), "teasers.json").mapNotNull { teaser ->
                val article = articles[teaser.getString("refID")] ?: return@mapNotNull null
                val page = article.getInt("page")
                JSONObject()
                    .put("articleId", article.getString("refID"))
                    .put("title", article.getString("title"))
                    .put("blurb", article.getString("content"))
                    .put("label", teaser.getString("label"))
                    .put("page", page)
                    .put("priority", teaser.opt("priority"))
                    .put("isPrimary", teaser.getBoolean("primary"))
                    .apply {
                        if (teaser.getBoolean("image")) {
                            val (width, height) = pngSize(File(content, "pages/page${(page - 1) % 3 + 1}.png"))
                            put("imageUrl", "${StandInServer.APP_URL}/content/page?customer=${request.param("customer")}&catalog=${catalog.getInt("catalog")}&page=$page")
                            put("imageWidth", width).put("imageHeight", height)
                        }
                    }
            }
            StandInResponse.json(JSONArray(teasers).toString())
        }
    }
}
