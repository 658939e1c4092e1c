/*
 * Hilt-enabled application class. On start it adds the LinkPulse tracker to TrackingUtilities only
 * when the LinkPulse preference is enabled. It installs the OAuth provider on the authenticate
 * manager.
 */
package com.velrotor.areader

import com.velrotor.areader.authentication.AmediaOAuthAuthenticationProvider
import com.velrotor.areader.linkpulse.LinkPulseTracker
import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class AmediaApplication : Hilt_AmediaApplication() {
    override fun onCreate() {
        super.onCreate()
        if (AppPrefs.get().isLinkPulseEnabled) {
            TrackingUtilities.addTracker(LinkPulseTracker.instance)
        }
    }

    override fun registerAuthenticationProvider() {
        authenticateManager.setProvider(AmediaOAuthAuthenticationProvider())
    }
}
