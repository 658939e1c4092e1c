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

    fun setMobileDownloadAllowed(allowed: Boolean) {
        prefs.edit().putBoolean("download_on_mobile_network", allowed).apply()
    }

    /** Whether a download over mobile data asks first. */
    fun isMobileDownloadPromptEnabled(): Boolean = prefs.getBoolean("see_mobile_network_dialog", true)

    /** Whether new issues of the titles download by themselves; off unless the user turned it on. */
    fun isAutoDownloadEnabled(): Boolean = prefs.getBoolean("com.velrotor.reader.use_auto_download", false)

    companion object {
        @JvmStatic
        fun get(): AppPrefs = AppPrefs(Application.getContext())
    }
}
