package dk.velrotor.news_modules

import android.os.Looper
import android.webkit.WebView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.ui.LoginBuyActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebSettings
import java.time.Duration

/** The main screen, started as the launcher starts the app. */
fun startMainScreen(): UniverseActivity {
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
    // The splash screen only starts the main screen. Its started intent is handed on, so the main
    // screen gets whatever a launch gives it.
    return Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
}

/** A list of the modules whose configurations [modules] gives, in the first tab, shown on this screen. */
fun UniverseActivity.showModules(vararg modules: String): ModuleListFragment {
    // Each string must parse to one module configuration; a string that parses to null fails on
    // !!.
    val adapter = Moshi.Builder().build().adapter(ModuleItemConfiguration::class.java)
    val fragment = ModuleListFragment.create(
        modules.map { adapter.fromJson(it)!! }, null, AppConfig.getInstance().tabbarConfiguration.tabbarItems[0])
    // commitNow makes the fragment's view exist when it is returned.
    supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}

/** Back to the first tab, which the next start opens again. */
fun UniverseActivity.backToFirstTab() {
    val bar = findViewById<BottomNavigationView>(R.id.bottom_navigation)
    // On the first tab back finishes the activity, so back is pressed only when another tab is
    // selected.
    if (bar.selectedItemId != bar.menu.getItem(0).itemId) onBackPressedDispatcher.onBackPressed()
}

/** Runs the main looper and lets background work go on until [until] holds ([seconds] at most). */
fun idleMainLooper(seconds: Int, until: () -> Boolean = { true }) {
    val deadline = System.currentTimeMillis() + seconds * 1000
    do {
        // The sleep gives background threads real time, and each round advances the paused main
        // looper 20 ms. The body runs at least once even when [until] already holds, and 200 ms
        // more runs the work the last round posted.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    } while (!until() && System.currentTimeMillis() < deadline)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}

/**
 * Fills in the sign-in service's form on [page] as its browser would; gives where the service sends
 * the browser, or fails with the page's message when the service refuses the e-mail and password.
 */
fun submitSignInForm(page: String, email: String, password: String): String {
    // Redirects are not followed, so the service's Location header can be read instead.
    val client = OkHttpClient.Builder().followRedirects(false).build()
    val html = client.newCall(Request.Builder().url(page).build()).execute().use { it.body!!.string() }
    // The first form action on the page is taken as a path on the local server.
    val action = Regex("action=\"([^\"]+)\"").find(html)!!.groupValues[1]
    val form = FormBody.Builder().add("email", email).add("password", password).build()
    return client.newCall(Request.Builder().url("http://localhost:8089$action").post(form).build()).execute()
        .use { it.header("Location") ?: error(Regex("class=\"error\">([^<]*)").find(it.body!!.string())!!.groupValues[1]) }
}

/**
 * Signs in as a user does: opens the login/buy tab's screen, fills in the service's form and hands
 * the page it sends the browser to, to the screen's WebView client; then back to the first tab. A
 * refused user leaves the screen as well, and it fails with the page's message.
 */
fun UniverseActivity.signIn(email: String, password: String) {
    openTab("loginbuy", emptyMap())
    idleMainLooper(1)
    val screen = Robolectric.buildActivity(LoginBuyActivity::class.java, shadowOf(this).nextStartedActivity).setup()
    val web = screen.get().findViewById<WebView>(com.velrotor.reader.R.id.web_view)
    // Caught so that a refused sign-in still closes the screen and returns to the first tab before
    // the failure is rethrown at the end.
    val back = runCatching { submitSignInForm(shadowOf(web).lastLoadedUrl, email, password) }
    back.onSuccess { shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, it) }
    // Signed in, the screen finishes; a refused user reads the page's message, then leaves it.
    idleMainLooper(if (back.isSuccess) 20 else 1) { screen.get().isFinishing }
    screen.pause().stop().destroy()
    // Clears the login screen's start, so later reads of started activities don't see it.
    shadowOf(this).clearNextStartedActivities()
    backToFirstTab()
    idleMainLooper(1)
    back.getOrThrow()
}

/** WebViews report a device WebView's user agent, with its Chrome version, as on a device; Robolectric's names none. */
fun useDeviceWebViewUserAgent() = ShadowWebSettings.setDefaultUserAgent(
    "Mozilla/5.0 (Linux; Android 15; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.6778.135 Mobile Safari/537.36")
