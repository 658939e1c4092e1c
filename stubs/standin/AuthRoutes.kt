/*
 * STAND-IN for the publisher's OAuth sign-in service. Its users, with the titles each holds, are in
 * data/auth/users.json.
 * - /oauth/authorize: the sign-in page, a form posting e-mail and password to /oauth/login;
 * - /oauth/login: on a known e-mail and password redirects back to the app with a code made at
 *   random for this sign-in, as vlinternal://oauth?client_token=<code>; otherwise 401 and the form
 *   with an error. The service keeps each code it hands out, with its user;
 * - /oauth/token: for a code it handed out, the user and a token, when the request names no issue
 *   or an issue of a title the user holds; the issue data/content/catalogs.json marks free (the
 *   demo) needs no code; every other request is refused (401);
 * - /oauth/validate: whether the e-mail and password belong to a user;
 * - /oauth/fallback: the page shown when the sign-in page cannot be.
 */
package standin

import org.json.JSONObject
import java.io.File
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID

object AuthRoutes : StandInRoutes {

    private class User(val id: String, val email: String, val password: String, val name: String, val titles: List<String>)

    /** The codes handed out at sign-in, each with its user. */
    private val codes: MutableMap<String, User> = Collections.synchronizedMap(HashMap())

    private fun users(): List<User> = StandInServer.readObjects(File(StandInServer.data, "auth/users.json")).map {
        val titles = it.getJSONArray("titles")
        User(it.getString("id"), it.getString("email"), it.getString("password"), it.getString("name"), (0 until titles.length()).map(titles::getString))
    }

    private fun find(email: String?, password: String?) = users().firstOrNull { it.email == email && it.password == password }

    private fun form(customer: String, error: String?) = StandInResponse.text(
        "<html><body><h1>Sign in</h1>" + (error?.let { "<p class=\"error\">$it</p>" } ?: "") +
            "<form method=\"post\" action=\"/oauth/login?customer=$customer\">" +
            "<input name=\"email\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>",
        if (error == null) 200 else 401, "text/html")

    override fun register(server: StandInServer) {
        server.route("/oauth/authorize") { form(it.param("customer").orEmpty(), null) }
        server.route("/oauth/login") { request ->
            val fields = request.body.split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val user = find(fields["email"], fields["password"])
            if (user == null) form(request.param("customer").orEmpty(), "Wrong e-mail or password")
            else StandInResponse(302, "text/plain", ByteArray(0)).also {
                val code = UUID.randomUUID().toString()
                codes[code] = user
                it.headers["Location"] = "vlinternal://oauth?client_token=$code"
            }
        }
        server.route("/oauth/token") { request ->
            // The free issue may be had without signing in; any other needs a signed-in user holding its title.
            val user = request.param("client_token")?.let { codes[it] }
                ?.takeIf { request.param("catalog").isNullOrEmpty() || ContentRoutes.title(request) in it.titles }
                ?: return@route if (ContentRoutes.isFree(request)) StandInResponse.json("{\"user_id\":\"\",\"token\":\"\"}")
                else StandInResponse.json("{\"error\":\"invalid_grant\"}", 401)
            StandInResponse.json(JSONObject().put("user_id", user.id).put("token", "token-${user.id}-${request.param("main_customer")}")
                .put("name", user.name).toString())
        }
        server.route("/oauth/validate") { request ->
            StandInResponse.json(JSONObject().put("valid", find(request.param("email"), request.param("password")) != null).toString())
        }
        server.route("/oauth/fallback") { StandInResponse.text("<html><body><p>Sign-in is not available right now.</p></body></html>", type = "text/html") }
    }
}
