/*
 * STAND-IN for the publisher's content server (issues on offer, their descriptions, page images
 * and articles). Answers are computed from data/content: publications.json, catalogs.json (each
 * issue's title, date, pages, the pages its sections start on, which issues it replaces, and
 * whether it is free to have without signing in, as the demo is), articles.json
 * and the page images in pages/ (a section's front page is offered at the size of its image).
 * An issue on offer without pages is still in production: it has no description yet.
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

object ContentRoutes : StandInRoutes {

    private val folder = File(StandInServer.data, "content")

    private fun read(name: String) = StandInServer.readObjects(File(folder, name))

    private val publications by lazy { read("publications.json").associateBy { it.getString("title") } }
    private val catalogs by lazy { read("catalogs.json") }
    private val articles by lazy { read("articles.json") }
    private val narrated by lazy { StandInServer.readObjects(File(StandInServer.data, "podcast/narrated.json")) }

    private fun JSONObject.customer() = publications.getValue(getString("title")).getString("customer")

    private fun find(request: StandInRequest) = catalogs.firstOrNull {
        it.customer() == request.param("customer") && it.getInt("catalog").toString() == request.param("catalog")
    }

    private fun titles(request: StandInRequest) = request.param("titles").orEmpty().split(',').filter { it.isNotEmpty() }

    private fun date(text: String?): String? = if (text == "tomorrow") LocalDate.now().plusDays(1).toString() else text

    private fun pageUrl(issue: JSONObject, page: Int) = "${StandInServer.APP_URL}/content/page?customer=${issue.customer()}&catalog=${issue.getInt("catalog")}&page=$page"

    private fun pageFile(page: Int) = File(folder, "pages/page${(page - 1) % 3 + 1}.png")

    private fun frontPage(issue: JSONObject, page: Int): JSONObject {
        // A PNG's width and height are the big-endian ints at bytes 16 and 20.
        val size = java.nio.ByteBuffer.wrap(pageFile(page).readBytes(), 16, 8)
        return JSONObject().put("pageNumber", page).put("images", JSONArray()
            .put(JSONObject().put("url", pageUrl(issue, page)).put("width", size.int).put("height", size.int)))
    }

    private fun item(issue: JSONObject): JSONObject {
        val sections = issue.optJSONArray("sections")?.let { s -> (0 until s.length()).map { s.getInt(it) } }.orEmpty()
        val replaces = issue.optJSONArray("replaces")?.let { r -> (0 until r.length()).map { r.getInt(it) } }.orEmpty()
        return JSONObject()
            .put("customer", issue.customer())
            .put("catalog", issue.getInt("catalog"))
            .put("title", publications.getValue(issue.getString("title")).getString("name"))
            .put("publicationDate", issue.getString("date"))
            .put("formattedPublicationDateDetailed", LocalDate.parse(issue.getString("date"))
                .format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.ENGLISH)))
            .put("coverImageUrl", pageUrl(issue, 1))
            .put("spreadVersion", issue.getInt("spreadVersion"))
            .put("payload", "${issue.customer()}/${issue.getInt("catalog")}")
            .put("replaceList", JSONArray(replaces.map { JSONObject().put("customer", issue.customer()).put("catalogId", it) }))
            .put("canThisReplaceAnExistingCatalog", replaces.isNotEmpty())
            .put("frontPages", JSONArray(sections.map { frontPage(issue, it) }))
            .put("largestFrontPage", if (issue.getInt("pages") > 0) frontPage() else null)
    }

    /** The size of the first page image, from its PNG header. */
    private fun frontPage() = java.nio.ByteBuffer.wrap(File(folder, "pages/page1.png").readBytes(), 16, 8)
        .let { JSONObject().put("width", it.int).put("height", it.int) }

    /** The article as the issue's description gives it: with the issue's date and its narrations. */
    private fun article(issue: JSONObject, article: JSONObject) = JSONObject(article.toString())
        .put("published", issue.getString("date"))
        .put("narratedArticles", JSONArray(narrated.filter {
            it.getString("customer") == issue.customer() && it.getInt("catalog") == issue.getInt("catalog") && it.getString("title") == article.getString("title")
        }.map { PodcastRoutes.audio(it) }))

    private fun answer(items: List<JSONObject>, limit: String?) = StandInResponse.json(
        JSONObject().put("provisionalItems", JSONArray(items.take(limit?.toInt() ?: Int.MAX_VALUE).map { item(it) })).toString()
    )

    private fun newestFirst(list: List<JSONObject>) = list.sortedWith(compareByDescending<JSONObject> { it.getString("date") }.thenByDescending { it.getInt("catalog") })

    override fun register(server: StandInServer) {
        server.route("/content/provisional") { request ->
            find(request)?.let { answer(listOf(it), null) } ?: StandInResponse.notFound()
        }
        // Issues of the titles dated from "from" up to "date", newest first, at most "limit".
        server.route("/content/provisionals") { request ->
            val titles = titles(request)
            val to = date(request.param("date")) ?: "9999-12-31"
            val from = date(request.param("from")) ?: ""
            answer(newestFirst(catalogs.filter { it.getString("title") in titles && it.getString("date") in from..to }), request.param("limit"))
        }
        // Issues of the titles other than the payloads', by date in the order asked ("asc" or newest first).
        server.route("/content/provisionals/related") { request ->
            val titles = titles(request)
            val payloads = request.param("payloads").orEmpty().split(',')
            val related = newestFirst(catalogs.filter { it.getString("title") in titles && "${it.customer()}/${it.getInt("catalog")}" !in payloads })
            answer(if (request.param("sort") == "asc") related.reversed() else related, request.param("limit"))
        }
        server.route("/content/dates") { request ->
            val dates = catalogs.filter { it.getString("title") in titles(request) }.map { it.getString("date") }
            StandInResponse.json(JSONObject().put("aggregates",
                JSONObject().put("min_date", dates.minOrNull() ?: "").put("max_date", dates.maxOrNull() ?: "")).toString())
        }
        server.route("/content/catalog") { request ->
            val issue = find(request)?.takeIf { it.getInt("pages") > 0 } ?: return@route StandInResponse.notFound()
            val pages = (1..issue.getInt("pages")).map { JSONObject().put("page", it).put("url", pageUrl(issue, it)) }
            StandInResponse.json(item(issue)
                .put("pages", JSONArray(pages))
                .put("articles", JSONArray(articles.filter { it.getInt("catalog") == issue.getInt("catalog") }.map { article(issue, it) }))
                .toString())
        }
        server.route("/content/page") { request ->
            val issue = find(request) ?: return@route StandInResponse.notFound()
            val page = request.param("page")?.toIntOrNull() ?: 0
            if (page !in 1..issue.getInt("pages")) return@route StandInResponse.notFound()
            StandInResponse(200, "image/png", pageFile(page).readBytes())
        }
    }

    /** The title of the issue the request names, if any. */
    fun title(request: StandInRequest): String? = find(request)?.getString("title")

    /** Whether the issue the request names is free to have without signing in. */
    fun isFree(request: StandInRequest): Boolean = find(request)?.optBoolean("free") == true
}
