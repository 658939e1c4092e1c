package com.velrotor.areader

import com.velrotor.areader.authentication.AmediaOAuthAuthenticationProvider
import com.velrotor.areader.linkpulse.LinkPulseTracker
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.tracking.SpreadTrackerHelper
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AmediaApplicationTest {

    /**
     * Robolectric creates the application that the manifest names, so this cast fails if the
     * manifest names another class.
     */
    private val app = RuntimeEnvironment.getApplication() as AmediaApplication

    @Test
    fun startInjectsTheApplicationLoadsTheConfigurationAndInstallsTheOAuthProvider() {
        assertSame(app.contextHolder, ContextHolder.getInstance())
        assertSame(app, ContextHolder.app)
        assertSame(app.appResources, ContextHolder.getInstance().appResources)
        // The app's resources object also serves as its reader configuration: both getters return
        // the same instance.
        assertSame(app.appResources, app.getReaderConfiguration())
        // This is the configured order, and a type may repeat, as app_switch does here. Any change
        // to the shipped tab list breaks this assertion.
        assertEquals(listOf("kiosk", "webview", "support_email", "loginbuy", "app_switch", "app_switch", "consent_dialog", "live_feed", "podcasts", "my_downloads", "settings", "debug", "infoview", "helpview", "youtube", "demo", "bookmarks"),
            AppConfig.getInstance().tabbarConfiguration.tabbarItems.map { it.type })
        assertEquals("statistics", AppConfig.getInstance().jsonConfig.getJSONArray("consent_groups")
            .getJSONObject(0).getString("id"))
        assertTrue(app.authenticateManager.provider is AmediaOAuthAuthenticationProvider)
    }

    @Test
    fun linkPulseTrackerIsRegisteredOnlyWhenItsPreferenceIsOnAtStartAndThenReportsOpenings() {
        val server = StandInServer.start()
        val issue = Catalog().apply { trackingName = "2024-05-24" }
        // The tracker sends each event from a thread of its own; waits for [expected] of them.
        fun openIssue(expected: Int): List<String> {
            server.requests.clear()
            SpreadTrackerHelper.forCatalog(issue).trackPublicationOpened("kiosk")
            // With zero expected events, the wait still lasts half a second, so a tracker
            // registered by mistake has time to send. In every other case, it waits up to ten
            // seconds for the expected count.
            val deadline = System.currentTimeMillis() + if (expected == 0) 500 else 10000
            // With coerceAtLeast(1), the zero case waits out its whole half second instead of
            // returning at once.
            while (server.requests.size < expected.coerceAtLeast(1) && System.currentTimeMillis() < deadline) Thread.sleep(20)
            // The wait counts every request the server got, but only those under /linkpulse/ are
            // returned.
            return server.requests.filter { it.startsWith("/linkpulse/") }
        }
        assertFalse(AppPrefs.get().isLinkPulseEnabled)
        assertFalse(TrackingUtilities.getTrackers().contains(LinkPulseTracker))
        assertEquals(emptyList<String>(), openIssue(0))

        AppPrefs.get().isLinkPulseEnabled = true
        assertFalse("a change takes effect at the next start", TrackingUtilities.getTrackers().contains(LinkPulseTracker))
        // Running onCreate again is the next start. It reads the preference that is now on and
        // registers the tracker.
        app.onCreate()
        assertTrue(TrackingUtilities.getTrackers().contains(LinkPulseTracker))
        // One opening must give two requests: an mbl request carrying ns=1, and a p request whose
        // mp parameter is the catalog's tracking name with T00:00:00 appended.
        val sent = openIssue(2)
        assertEquals(2, sent.size)
        assertTrue(sent.any { it.startsWith("/linkpulse/mbl?") && it.contains("&ns=1") })
        assertTrue(sent.any { it.startsWith("/linkpulse/p?") && it.contains("mp=2024-05-24T00:00:00") })
    }
}
