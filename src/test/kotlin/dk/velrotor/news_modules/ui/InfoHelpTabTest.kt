/*
 * Drives the info and help tabs of UniverseActivity under Robolectric and checks which URL each
 * tab's WebView loads, online and offline. start launches the splash screen first and then
 * UniverseActivity from the intent the splash started, so each test begins on the main screen as
 * after a launch. open switches to settings and back to the wanted tab, then reads the last loaded
 * URL from the WebView's shadow. online swaps the shadow ConnectivityManager's active network
 * between the captured one and null.
 */
package dk.velrotor.news_modules.ui

import android.net.ConnectivityManager
import android.os.Looper
import android.webkit.WebView
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.InfoRoutes
import standin.StandInServer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class InfoHelpTabTest {

    private lateinit var main: UniverseActivity

    @Before
    fun start() {
        StandInServer.start()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms for up to five seconds, running the main looper each time so work posted
     * from other threads is delivered; on timeout it returns quietly and the caller's next
     * assertion fails.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
    }

    /** Opens the tab afresh (another tab first) and gives the page its web view loads. */
    private fun open(type: String, webView: Int): String {
        // Going to settings first makes the next openTab a real switch, so the page is loaded
        // again under the current network state rather than kept from an earlier load.
        main.openTab("settings", emptyMap())
        idle()
        main.openTab(type, emptyMap())
        idle()
        return shadowOf(main.findViewById<WebView>(webView)).lastLoadedUrl
    }

    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    /**
     * lazy keeps the network that is active at first read, so online(true) can restore it after
     * online(false) has set null.
     */
    private val connection by lazy { manager.activeNetworkInfo }

    /**
     * A null active network info is how the shadow reports no connection.
     */
    private fun online(on: Boolean) = shadowOf(manager).setActiveNetworkInfo(if (on) connection else null)

    @Test
    fun theInfoTabShowsTheServersPageKeepsItForOfflineUseAndDropsItWhenTheServerHasNone() {
        val cached = Storage.getInstance().getFile("info.html")
        // Read here, before any online(false), so the live network is the one captured.
        connection
        // Online, the info page is the server's reader page, with the privacy link's text and URL
        // as percent-encoded query parameters.
        assertEquals("http://localhost:8089/info/reader.html?privacy_text=Privacy%20policy&privacy_url=http%3A%2F%2Flocalhost%3A8089%2Finfo%2Fprivacy.html",
            open("infoview", R.id.info_ebView))
        await { cached.exists() }
        assertTrue(cached.readText().contains("<h1>About the Reader</h1>"))

        online(false)
        // Offline, the tab loads the copy saved to disk in place of the server page.
        assertEquals("file://${cached.absolutePath}", open("infoview", R.id.info_ebView))

        online(true)
        // An empty temp folder leaves the server with no info page, so the next online load makes
        // the app delete its copy; finally restores the data folder for the other tests.
        InfoRoutes.folder = Files.createTempDirectory("info").toFile()
        try {
            open("infoview", R.id.info_ebView)
            await { !cached.exists() }
            online(false)
            assertEquals("file:///android_asset/info_fallback.html", open("infoview", R.id.info_ebView))
        } finally {
            InfoRoutes.folder = File(StandInServer.data, "info")
        }
    }

    @Test
    fun aMailLinkWithoutAMailAppIsLeft() {
        open("infoview", R.id.info_ebView)
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // with no mail app; shouldOverrideUrlLoading still returns true, so the WebView does not
        // navigate to the mailto link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val web = main.findViewById<WebView>(R.id.info_ebView)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mailto:support@reader.invalid"))
    }

    @Test
    fun theHelpTabLoadsItsPageOrOfflineTheFallback() {
        assertEquals("http://localhost:8089/help/reader.html", open("helpview", R.id.help_webView))
        online(false)
        assertEquals("file:///android_asset/help_fallback.html", open("helpview", R.id.help_webView))
    }
}
