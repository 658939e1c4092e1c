/*
 * STAND-IN for the publisher's info and help pages. Answers are computed from data/info: the info
 * page of each customer (<customer>.html, with the privacy policy link the request names put in
 * place of {PRIVACY_LINK}), the privacy policy (privacy.html) and the help pages (help/<customer>.html).
 * A page not in the folder is not found (404).
 */
package standin

import java.io.File

object InfoRoutes : StandInRoutes {

    /** The folder of the pages; a page taken out of it is gone from the server. */
    var folder = File(StandInServer.data, "info")

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

    private fun page(file: File, request: StandInRequest): StandInResponse {
        if (!file.isFile) return StandInResponse.notFound()
        val link = request.param("privacy_url")?.let { "<a href=\"${escape(it)}\">${escape(request.param("privacy_text") ?: it)}</a>" }
        return StandInResponse.text(file.readText().replace("{PRIVACY_LINK}", link.orEmpty()), type = "text/html")
    }

    override fun register(server: StandInServer) {
        server.route("/info/") { page(File(folder, it.path.removePrefix("/info/")), it) }
        server.route("/help/") { page(File(folder, "help/" + it.path.removePrefix("/help/")), it) }
    }
}
