/*
 * STAND-IN for the publisher's archive teaser service: for each number of years asked, the issue
 * of the asked titles nearest to that many years before the titles' newest issue (the archive's
 * "today"), if one lies within the asked deviation in days. Computed from data/content's
 * publications.json and catalogs.json; each teaser's image is the issue's first page, with the
 * size of its picture.
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.nio.ByteBuffer
import kotlin.math.abs

object ArchiveRoutes : StandInRoutes {

    private val folder = File(StandInServer.data, "content")

    private val customers by lazy {
        StandInServer.readObjects(File(folder, "publications.json")).associate { it.getString("title") to it.getString("customer") }
    }
    private val catalogs by lazy { StandInServer.readObjects(File(folder, "catalogs.json")) }

    private fun image(customer: String, catalog: Int): JSONObject {
        // A PNG's width and height are the first two numbers of its header chunk.
        val header = ByteBuffer.wrap(File(folder, "pages/page1.png").readBytes(), 16, 8)
        return JSONObject()
            .put("url", "${StandInServer.APP_URL}/content/page?customer=$customer&catalog=$catalog&page=1")
            .put("width", header.int)
            .put("height", header.int)
    }

    override fun register(server: StandInServer) {
        server.route("/content/archive_teasers") { request ->
            val titles = request.param("titles").orEmpty().split(',')
            val deviation = request.param("deviation_days")?.toLongOrNull() ?: 0
            val issues = catalogs.filter { it.getString("title") in titles }
            val today = issues.maxOfOrNull { LocalDate.parse(it.getString("date")) }
            val teasers = request.param("years").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }.mapNotNull { years ->
                val day = today?.minusYears(years.toLong()) ?: return@mapNotNull null
                val distance = { issue: JSONObject -> abs(ChronoUnit.DAYS.between(day, LocalDate.parse(issue.getString("date")))) }
                issues.filter { distance(it) <= deviation }.minByOrNull(distance)?.let { issue ->
                    val customer = customers.getValue(issue.getString("title"))
                    JSONObject().put("customer", customer).put("catalog", issue.getInt("catalog")).put("years", years)
                        .put("images", JSONArray().put(image(customer, issue.getInt("catalog"))))
                }
            }
            StandInResponse.json(JSONObject().put("teasers", JSONArray(teasers)).toString())
        }
    }
}
