/*
 * Sets up the tracking section of a settings screen: localized texts for the category and its
 * checkbox, then either removal of the whole section or wiring of the toggle. All of this runs
 * from init, so the preferences must already be present in the target fragment. The checkbox
 * mirrors the tracking flag stored in AppPrefs. Turning it off disables each registered tracker
 * and stops tracking, and turning it on starts tracking with the preference's context.
 */
package dk.velrotor.news_modules.ui.settings.group

import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.DialogPreference
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import dk.velrotor.news_modules.StringResources
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

internal class TrackingSettingsGroup(private val resources: AppResources, private val settingPage: PreferenceScreen, pref: DialogPreference.TargetFragment) {
    private val trackingCategory: CustomPreferenceCategory? = pref.findPreference<Preference>("tracking_category") as CustomPreferenceCategory?
    private val googleAnalyticsPreference: CustomCheckBoxPreference? = pref.findPreference<Preference>("com.velrotor.reader.google_analytics_enabled") as CustomCheckBoxPreference?

    init {
        setPreferenceTexts()
        setupTrackingPreference()
    }

    private fun setPreferenceTexts() {
        trackingCategory?.title = resources.getString(StringResources.tracking_category_title)
        googleAnalyticsPreference?.title = resources.getString(StringResources.tracking_enabled_title)
        googleAnalyticsPreference?.summary = resources.getString(StringResources.tracking_enabled_summary)
    }

    private fun setupTrackingPreference() {
        // If either flag is set, the whole category is taken off the page, not just the checkbox.
        if (resources.getBoolean(R.bool.hide_tracking_category) || resources.getBoolean(R.bool.hide_tracking_toggle)) {
            settingPage.removePreference(trackingCategory as Preference)
        } else {
            val prefs = AppPrefs.getInstance()
            // The checkbox is seeded from AppPrefs rather than from its own stored value, so the
            // UI always matches the flag the tracking code reads.
            googleAnalyticsPreference?.isChecked = prefs.isTrackingEnabled()

            googleAnalyticsPreference?.setOnPreferenceChangeListener { preference, newValue ->
                onTrackingToggled(prefs, preference, newValue)
            }
        }
    }

    /**
     * The checkbox delivers its new state as a Boolean. The state is saved before trackers react,
     * and returning true lets the checkbox accept and show the new value.
     */
    private fun onTrackingToggled(prefs: AppPrefs, preference: Preference, newValue: Any?): Boolean {
        val newBoolValue = newValue as Boolean
        prefs.setTrackingEnabled(newBoolValue)
        if (!newBoolValue) {
            for (integration in TrackingUtilities.getTrackers()) {
                integration.enableTracking(false)
            }
            TrackingUtilities.stopTracking()
        } else {
            // Tracking is restarted only when the preference still has a context. Without one, the
            // flag is saved as true but nothing starts.
            googleAnalyticsPreference?.context?.let { it1 -> TrackingUtilities.startTracking(it1) }
        }

        return true
    }
}
