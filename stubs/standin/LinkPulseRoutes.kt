/*
 * STAND-IN for LinkPulse's log server (medietall), which takes the app's page-view events:
 * /linkpulse/mbl (a visit, ns=1 for a new session) and /linkpulse/p (a page view). An event
 * without the page it names (p) is refused with 400; tests count the events in server.requests.
 */
package standin

object LinkPulseRoutes : StandInRoutes {
    override fun register(server: StandInServer) {
        listOf("/linkpulse/mbl", "/linkpulse/p").forEach { path ->
            server.route(path) { request ->
                if (request.param("p").isNullOrEmpty()) StandInResponse.text("no page", 400)
                else StandInResponse(204, "text/plain", ByteArray(0))
            }
        }
    }
}
