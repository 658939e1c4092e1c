package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.Application
import com.velrotor.reader.base.R

/**
 * The reader's own settings.
 */
class AppPrefs(context: Context) : Preferences(context, "reader_preferences") {

    /**
     * Whether LinkPulse tracking runs; the app's resources give the default.
     */
    var isLinkPulseEnabled: Boolean by prefsDelegate("link_pulse_enabled",
        context.resources.getBoolean(R.bool.link_pulse_enabled))

    /**
     * Whether the onboarding is still to be shown, and the app version it was last shown for.
     */
    var showOnboarding: Boolean by prefsDelegate("show_onboarding", true)
    var onboardingVersion: Int by prefsDelegate("onboarding_version", 0)

    companion object {
        @JvmStatic
        fun get(): AppPrefs = AppPrefs(Application.getContext())

        val instance: AppPrefs get() = get()
    }
}
