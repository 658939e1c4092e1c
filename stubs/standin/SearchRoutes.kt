/*
 * STAND-IN for the publisher's search service: /content/search finds the articles in
 * data/content whose headline and text hold every word of "query" (any case), in the issues of
 * "titles" (all titles when none are given) dated from "date_from" to "date_to" (open when empty),
 * of "customer" and "catalog" when given; newest issue first, then by page. It answers the hits
 * from "offset", at most "limit", with their total count and the offset of the next page (null
 * after the last).
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object SearchRoutes : StandInRoutes {

    private val content = File(StandInServer.data, "content")

    private fun read(name: String) = StandInServer.readObjects(File(content, name))

    private fun words(text: String) = text.replace(Regex("<[^>]*>"), " ").lowercase().split(Regex("\\W+")).filter { it.isNotEmpty() }

    override fun register(server: StandInServer) {
        server.route("/content/search") { request ->
            val customers = read("publications.json").associate { it.getString("title") to it.getString("customer") }
            val titles = request.param("titles").orEmpty().split(',').filter { it.isNotEmpty() }
            val from = request.param("date_from").orEmpty()
            val to = request.param("date_to").orEmpty().ifEmpty { "9999-12-31" }
            val catalogs = read("catalogs.json").filter { issue ->
                (titles.isEmpty() || issue.getString("title") in titles) && issue.getString("date") in from..to &&
                    (request.param("customer").isNullOrEmpty() || customers[issue.getString("title")] == request.param("customer"))
            }.filter { issue -> request.param("catalog").isNullOrEmpty() || issue.getInt("catalog").toString() == request.param("catalog") }
                .associateBy { it.getInt("catalog") }
            val query = words(request.param("query").orEmpty())
            val hits = read("articles.json").filter { article ->
                article.getInt("catalog") in catalogs && query.isNotEmpty() &&
                    words(article.getString("title") + " " + article.getString("content")).containsAll(query)
            }.sortedWith(compareByDescending<JSONObject> { catalogs.getValue(it.getInt("catalog")).getString("date") }
                .thenByDescending { it.getInt("catalog") }.thenBy { it.getInt("page") })
            val offset = request.param("offset")?.toIntOrNull() ?: 0
            val limit = request.param("limit")?.toIntOrNull() ?: hits.size
            val page = hits.drop(offset).take(limit).map { article ->
                val issue = catalogs.getValue(article.getInt("catalog"))
                JSONObject().put("customer", customers[issue.getString("title")]).put("catalogId", issue.getInt("catalog"))
                    .put("page", article.getInt("page")).put("title", article.getString("title")).put("date", issue.getString("date"))
            }
            StandInResponse.json(JSONObject().put("totalCount", hits.size).put("results", JSONArray(page))
                .put("nextOffset", if (offset + limit < hits.size) offset + limit else JSONObject.NULL).toString())
        }
    }
}
