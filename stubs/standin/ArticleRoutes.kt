/*
 * STAND-IN for the publisher's article engine and share service:
 * - /article/template?customer=: the page that shows an issue's articles in the article reader
 *   (data/article/template.html, a plain stand-in for the publisher's engine; it takes the
 *   reader's messages and sends the reader the user's actions through its JsBridge);
 * - /share/token?customer=&article=: the short token of an article of data/content/articles.json
 *   (404 for an unknown article);
 * - /share/article/<token>: the shared article's page (404 for an unknown token).
 */
package standin

import org.json.JSONObject
import java.io.File

object ArticleRoutes : StandInRoutes {

    private val customers by lazy {
        StandInServer.readObjects(File(StandInServer.data, "content/publications.json")).associate { it.getString("title") to it.getString("customer") }
    }
    private val catalogs by lazy { StandInServer.readObjects(File(StandInServer.data, "content/catalogs.json")) }
    private val articles by lazy { StandInServer.readObjects(File(StandInServer.data, "content/articles.json")) }

    private fun customer(article: JSONObject) =
        customers[catalogs.first { it.getInt("catalog") == article.getInt("catalog") }.getString("title")]

    private fun token(customer: String?, ref: String) = Integer.toString("$customer/$ref".hashCode() and Int.MAX_VALUE, 36)

    override fun register(server: StandInServer) {
        server.route("/article/template") {
            StandInResponse.text(File(StandInServer.data, "article/template.html").readText(), type = "text/html")
        }
        server.route("/share/token") { request ->
            articles.firstOrNull { customer(it) == request.param("customer") && it.getString("refID") == request.param("article") }
                ?.let { StandInResponse.text(token(customer(it), it.getString("refID"))) } ?: StandInResponse.notFound()
        }
        server.route("/share/article/") { request ->
            articles.firstOrNull { token(customer(it), it.getString("refID")) == request.path.removePrefix("/share/article/") }
                ?.let { StandInResponse.text("<html><body><h1>${it.getString("title")}</h1>${it.getString("content")}</body></html>", type = "text/html") }
                ?: StandInResponse.notFound()
        }
    }
}
