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
            val catalogs = read("catalogs.json").filter { c ->
                (titles.isEmpty() || c.getString("title") in titles) && c.getString("date") in from..to &&
                    (request.param("customer").isNullOrEmpty() || customers[c.getString("title")] == request.param("customer"))
            }.filter { c -> request.param("catalog").isNullOrEmpty() || c.getInt("catalog").toString() == request.param("catalog") }
                .associateBy { it.getInt("catalog") }
            val query = words(request.param("query").orEmpty())
            val hits = read("articles.json").filter { a ->
                a.getInt("catalog") in catalogs && query.isNotEmpty() &&
                    words(a.getString("title") + " " + a.getString("content")).containsAll(query)
            }.sortedWith(compareByDescending<JSONObject> { catalogs.getValue(it.getInt("catalog")).getString("date") }
                .thenByDescending { it.getInt("catalog") }.thenBy { it.getInt("page") })
            val offset = request.param("offset")?.toIntOrNull() ?: 0
            val limit = request.param("limit")?.toIntOrNull() ?: hits.size
            val page = hits.drop(offset).take(limit).map { a ->
                val c = catalogs.getValue(a.getInt("catalog"))
                JSONObject().put("customer", customers[c.getString("title")]).put("catalogId", c.getInt("catalog"))
                    .put("page", a.getInt("page")).put("title", a.getString("title")).put("date", c.getString("date"))
            }
            StandInResponse.json(JSONObject().put("totalCount", hits.size).put("results", JSONArray(page))
                .put("nextOffset", if (offset + limit < hits.size) offset + limit else JSONObject.NULL).toString())
        }
    }
}
