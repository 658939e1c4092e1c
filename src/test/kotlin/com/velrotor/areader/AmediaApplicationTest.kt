package com.velrotor.areader

import com.velrotor.areader.authentication.AmediaOAuthAuthenticationProvider
import com.velrotor.areader.linkpulse.LinkPulseTracker
import com.velrotor.reader.base.ContextHolder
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

@RunWith(RobolectricTestRunner::class)
class AmediaApplicationTest {

    private val app = RuntimeEnvironment.getApplication() as AmediaApplication

    @Test
    fun startInjectsTheApplicationLoadsTheConfigurationAndInstallsTheOAuthProvider() {
        assertSame(app.contextHolder, ContextHolder.getInstance())
        assertSame(app, ContextHolder.app)
        assertSame(app.appResources, ContextHolder.getInstance().appResources)
        assertSame(app.appResources, app.getReaderConfiguration())
        assertEquals(listOf("support_email", "app_switch", "consent_dialog", "loginbuy", "live_feed", "settings", "debug", "infoview", "helpview"),
            AppConfig.getInstance().tabbarConfiguration.tabbarItems.map { it.type })
        assertEquals("statistics", AppConfig.getInstance().jsonConfig.getJSONArray("consent_groups")
            .getJSONObject(0).getString("id"))
        assertTrue(app.authenticateManager.provider is AmediaOAuthAuthenticationProvider)
    }

    @Test
    fun linkPulseTrackerIsRegisteredOnlyWhenItsPreferenceIsOnAtStart() {
        assertFalse(AppPrefs.get().isLinkPulseEnabled)
        assertFalse(TrackingUtilities.getTrackers().contains(LinkPulseTracker))

        AppPrefs.get().isLinkPulseEnabled = true
        assertFalse("a change takes effect at the next start", TrackingUtilities.getTrackers().contains(LinkPulseTracker))
        app.onCreate()
        assertTrue(TrackingUtilities.getTrackers().contains(LinkPulseTracker))
    }
}
