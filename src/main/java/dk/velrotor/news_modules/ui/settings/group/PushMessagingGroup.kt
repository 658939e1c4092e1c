/*
 * Sets up the push-messaging category of a settings screen. The category is removed when resources
 * hide or disable push messaging. Otherwise the checkbox is loaded from the stored value, cloud
 * messaging is enabled or disabled right away to match, and each later change toggles messaging
 * and stores the choice. Unlike the other groups, the change listener returns true, so the
 * checkbox accepts the new value itself.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.content.SharedPreferences

import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.receivers.CloudMessagingUtilities

import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class PushMessagingGroup(
    private val resources: AppResources,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: DialogPreference.TargetFragment
) {
    /**
     * A missing key gives null, but a preference of the wrong type throws ClassCastException at
     * construction.
     */
    private val pushCategory: CustomPreferenceCategory? =
        pref.findPreference<Preference>("com.velrotor.reader.google_push_messaging") as CustomPreferenceCategory?
    private val cloudMessagingCheckBox: CustomCheckBoxPreference? =
        pref.findPreference<Preference>("com.velrotor.reader.google_cloud_messaging_enabled") as CustomCheckBoxPreference?

    init {
        bindTitles()
        setupPushMessaging()
    }

    private fun bindTitles() {
        pushCategory?.setTitle(resources.getString(R.string.push_messaging))
        cloudMessagingCheckBox?.setTitle((resources.getString(R.string.push_messaging_enabled)))
    }

    private fun setupPushMessaging() {
        // The category is removed unless push messaging is enabled and not hidden
        val disabledMessagingReason =
            Application.getAppResources().getBoolean(R.bool.hide_push_messaging) || !Application.getAppResources().getBoolean(R.bool.enable_push_messaging)

        if (disabledMessagingReason) {
            // The category must exist, or the non-null assertion throws.
            settingPage.removePreference(pushCategory!!)
        } else {
            // The checkbox must exist here; after this assertion the later calls use it without
            // !!.
            cloudMessagingCheckBox!!.setSummary(ResourcesUtilities.getString(R.string.push_messaging_summary))
            val sendMessagingPushes =
                mSharedPreferences.getBoolean(
                    "com.velrotor.reader.google_push_messaging",
                    resources.getBoolean(R.bool.default_push_messaging)
                )
            cloudMessagingCheckBox.setChecked(sendMessagingPushes)
            // Every time the group is built, the stored choice is applied to cloud messaging
            // again, even without any user action.
            if (sendMessagingPushes) {
                CloudMessagingUtilities.enable()
            } else {
                CloudMessagingUtilities.disable()
            }
            cloudMessagingCheckBox.setOnPreferenceChangeListener { preference, newValue -> onPushMessagingChanged(this, preference, newValue) }
        }
    }

    private fun onPushMessagingChanged(
        group: PushMessagingGroup,
        preference: Preference,
        newValue: Any?
    ): Boolean {
        // The cast relies on the checkbox passing a Boolean as its new value.
        val enabled = newValue as Boolean
        if (enabled) {
            CloudMessagingUtilities.enable()
        } else {
            CloudMessagingUtilities.disable()
        }
        val editor = group.mSharedPreferences.edit()
        editor.putBoolean("com.velrotor.reader.google_push_messaging", enabled)
        editor.apply()
        // Returning true lets the checkbox take the new checked state.
        return true
    }
}
