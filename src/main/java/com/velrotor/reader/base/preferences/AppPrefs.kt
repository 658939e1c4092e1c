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

    /** Whether issues may download over mobile data without asking. */
    fun isMobileDownloadAllowed(): Boolean = prefs.getBoolean("download_on_mobile_network", false)

    /**
     * apply writes in the background, but a read right after already sees the new value.
     */
    fun setMobileDownloadAllowed(allowed: Boolean) {
        prefs.edit().putBoolean("download_on_mobile_network", allowed).apply()
    }

    /** Whether a download over mobile data asks first. */
    fun isMobileDownloadPromptEnabled(): Boolean = prefs.getBoolean("see_mobile_network_dialog", true)
    /**
     * Whether the onboarding is still to be shown, and the app version it was last shown for.
     */
    var showOnboarding: Boolean by prefsDelegate("show_onboarding", true)
    /**
     * 0 until an onboarding was recorded for some version.
     */
    var onboardingVersion: Int by prefsDelegate("onboarding_version", 0)

    /** Whether the user allows tracking: the consent the app starts its trackers by. */
    fun isTrackingEnabled(): Boolean = ConsentPreferences.getInstance().trackingAllowed

    /** Whether ads may be personalised: the same consent as tracking. */
    fun isPersonalizedAdsAccepted(): Boolean = isTrackingEnabled()

    /**
     * Stored in the consent file, not here, so this and the consent dialog share one value.
     */
    fun setTrackingEnabled(enabled: Boolean) {
        ConsentPreferences.getInstance().trackingAllowed = enabled
    }

    /** Whether new issues of the titles download by themselves; off unless the user turned it on. */
    fun isAutoDownloadEnabled(): Boolean = prefs.getBoolean("com.velrotor.reader.use_auto_download", false)

    /** A setting stored under [key]; off when never set. */
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    /** A number stored under [key]; 0 when never set. */
    fun getLong(key: String): Long = prefs.getLong(key, 0)

    /**
     * Every accessor builds a new AppPrefs; all read and write the same file, so no value is lost
     * between them.
     */
    companion object {
        @JvmStatic
        fun get(): AppPrefs = AppPrefs(Application.getContext())

        // Named apart on the JVM from getInstance(), the other form callers use.
        @get:JvmName("instanceValue")
        val instance: AppPrefs get() = get()

        // The same accessor for Java callers.
        @JvmStatic
        fun getInstance(): AppPrefs = get()
    }
}
