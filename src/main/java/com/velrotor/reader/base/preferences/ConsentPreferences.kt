/*
 * Stores the consent dialog's outcome in its own preferences file, one key per property through
 * the base class's delegates; getInstance builds a new instance on each call, and every instance
 * reads the same file.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.Application

/**
 * What the user agreed to in the consent dialog, and when.
 */
class ConsentPreferences(context: Context) : Preferences(context, "consent_preferences") {

    var consentText: String? by prefsDelegate("consent_text", null)
    var consentGroups: String? by prefsDelegate("consent_groups", null)
    var consentLinks: String? by prefsDelegate("consent_links", null)
    var consentDate: String? by prefsDelegate("consent_date", null)
    /**
     * Off until set, so tracking counts as not allowed before the user answers; AppPrefs reads and
     * writes this for its tracking setting.
     */
    var trackingAllowed: Boolean by prefsDelegate("tracking_allowed", false)
    var consentCompleted: Boolean by prefsDelegate("consent_completed", false)

    companion object {
        @JvmStatic
        fun getInstance(): ConsentPreferences = ConsentPreferences(Application.getContext())
    }
}
