/*
 * STAND-IN for the publisher's content and API servers, which are not here. A small HTTP server
 * on the loopback address that serves the data files in stubs/standin/data and computes each
 * answer from them and the request. Each area adds its routes in a file of its own beside this
 * one and names it in [areas].
 *
 * The app's URL resources name http://localhost:8089; [start] binds a free loopback port and
 * sends the app's plain HTTP requests to it through the JVM's proxy setting.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/** What a route sees of a request. */
class StandInRequest(val path: String, val query: Map<String, String>, val body: String) {
    fun param(name: String): String? = query[name]
}

/** A route's answer. */
class StandInResponse(val status: Int, val contentType: String, val body: ByteArray) {
    /** Further headers of the answer, e.g. Location. */
    val headers: MutableMap<String, String> = LinkedHashMap()

    companion object {
        fun json(text: String, status: Int = 200) = StandInResponse(status, "application/json", text.toByteArray())
        fun text(text: String, status: Int = 200, type: String = "text/plain") = StandInResponse(status, type, text.toByteArray())
        fun notFound() = text("not found", 404)
    }
}

/** An area's routes. */
interface StandInRoutes {
    fun register(server: StandInServer)
}

class StandInServer private constructor() {

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = LinkedHashMap<String, (StandInRequest) -> StandInResponse>()

    /** Every request's path and query, in the order they came; safe to read while requests come in. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    val port: Int get() = http.address.port

    /** Answers requests whose path starts with [prefix]; the longest prefix wins. */
    fun route(prefix: String, handler: (StandInRequest) -> StandInResponse) {
        routes[prefix] = handler
    }

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val path = uri.path
        requests += path + (uri.rawQuery?.let { "?$it" } ?: "")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val answer = try {
            routes.entries.filter { path.startsWith(it.key) }.maxByOrNull { it.key.length }
                ?.value?.invoke(StandInRequest(path, query, body))
                ?: StandInResponse.notFound()
        } catch (e: Exception) {
            StandInResponse.text(e.toString(), 500)
        }
        exchange.responseHeaders.add("Content-Type", answer.contentType)
        answer.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
        exchange.responseBody.use { it.write(answer.body) }
    }

    companion object {
        const val HOST = "localhost"
        const val APP_PORT = 8089

        /** The address the app's URL resources give the server. */
        const val APP_URL = "http://$HOST:$APP_PORT"

        /** The folder of the data files. */
        val data: File = File("stubs/standin/data")

        /** The objects of a data file holding a JSON array. */
        fun readObjects(file: File): List<JSONObject> =
            JSONArray(file.readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

        /** The areas whose routes the server answers. */
        private val areas: List<StandInRoutes> = listOf(
            AuthRoutes,
            ContentRoutes,
            LiveFeedRoutes,
            WebRoutes,
            LinkPulseRoutes,
            PodcastRoutes,
            InfoRoutes,
            TeaserRoutes,
            SearchRoutes,
            ArchiveRoutes,
            YoutubeRoutes,
            ArticleRoutes,
        )

        @Volatile
        private var running: StandInServer? = null

        /**
         * Starts the server once and points the app's URLs at it, again at each call: tests in
         * another Robolectric sandbox (another class loader) hold a server of their own.
         */
        @JvmStatic
        @Synchronized
        fun start(): StandInServer = (running ?: StandInServer().also { server ->
            areas.forEach { it.register(server) }
            server.http.createContext("/") { server.handle(it) }
            server.http.executor = java.util.concurrent.Executors.newCachedThreadPool()
            server.http.start()
            running = server
        }).also { server ->
            // The JVM's own proxy setting, read at each request, so clients made before this
            // start reach the server too.
            System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().hostAddress)
            System.setProperty("http.proxyPort", server.port.toString())
            System.setProperty("http.nonProxyHosts", "")
        }
    }
}
