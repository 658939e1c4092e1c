/*
 * STAND-IN for the publisher's web pages that the web view tab and modules show: serves the HTML
 * files in stubs/standin/data/web by name.
 */
package standin

import java.io.File

object WebRoutes : StandInRoutes {
    override fun register(server: StandInServer) {
        server.route("/web/") { request ->
            val file = File(StandInServer.data, "web/" + request.path.removePrefix("/web/"))
            if (file.isFile) {
                StandInResponse.text(file.readText(), type = "text/html")
            } else {
                StandInResponse.notFound()
            }
        }
    }
}
