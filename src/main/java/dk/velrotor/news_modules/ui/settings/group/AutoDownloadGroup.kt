/*
 * Sets up the auto-download section of a settings screen. It finds the category and checkbox in
 * the target fragment, binds their texts, and then either removes the category or loads the stored
 * value into the checkbox. All of this runs from init, so the preferences must already be in the
 * screen when the group is built. A click on the checkbox schedules or cancels DownloadJobService.
 * Enabling is refused when mobile-network downloads are off: the box is unchecked and a warning is
 * shown. The final checked state is then written back under the checkbox's key.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.StringRes
import androidx.preference.CheckBoxPreference
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.network.DownloadJobService

import dk.velrotor.news_modules.BoolResources
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

/**
 * This code handles preferences
 */
class AutoDownloadGroup(
    private val resources: AppResources,
    private val context: Context?,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: DialogPreference.TargetFragment
) {
    /**
     * A missing key yields null, but a preference of another type throws ClassCastException at
     * construction.
     */
    private val autoDownloadCategory: CustomPreferenceCategory? =
        pref.findPreference<Preference>("use_auto_download_category") as CustomPreferenceCategory?
    private val autoDownloadCheckBox: CheckBoxPreference? =
        pref.findPreference<Preference>("com.velrotor.reader.use_auto_download") as CheckBoxPreference?

    init {
        // Titles are bound first; setup may then remove the whole category.
        bindTitles()
        setupAutoDownload()
    }


    private fun bindTitles() {
        autoDownloadCategory?.setTitle(resources.getString(R.string.auto_download))
        autoDownloadCheckBox?.setTitle(resources.getString(R.string.use_auto_download_title))
        autoDownloadCheckBox?.setSummary(resources.getFormattedString(R.string.use_auto_download_summary, resources.getString(R.string.auto_download_summary_argument)))
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setupAutoDownload() {
        // Without the category nothing else is set up, not even the checkbox listener.
        if (autoDownloadCategory == null) {
            return
        }

        // The feature switch comes from the application-wide resources, while the defaults below
        // come from the injected resources.
        if (!Application.getAppResources().getBoolean(R.bool.enable_auto_download)) {
            settingPage.removePreference(autoDownloadCategory)
        } else {
            // Used only when nothing is stored yet under the auto-download key.
            val preferNotAutodownload = resources.getBoolean(R.bool.default_auto_download)
            val autoDownloadState =
                mSharedPreferences.getBoolean("com.velrotor.reader.use_auto_download", preferNotAutodownload)
            autoDownloadCheckBox?.setChecked(autoDownloadState)
            // This is a click listener, not a change listener. The checkbox toggles itself before
            // click listeners run, so isChecked inside the handler already shows the new state.
            autoDownloadCheckBox?.setOnPreferenceClickListener { preference -> onAutoDownloadChanged(this,preference) }
        }
    }

    private fun onAutoDownloadChanged(
        group: AutoDownloadGroup,
        preference: Preference
    ): Boolean {
        if (group.context != null) {
            // Example: the user checks the box while download_on_mobile_network is stored false.
            // The box is unchecked again, the warning is shown, and false is stored below.
            if (autoDownloadCheckBox != null && autoDownloadCheckBox.isChecked()) {
                // The fallback is the inverse of wifi_only_download, the same default
                // MobileNetworkGroup uses for this key.
                val useDownloadOverMobileNetwork = mSharedPreferences.getBoolean(
                    "download_on_mobile_network",
                    !resources.getBoolean(BoolResources.wifi_only_download)
                )
                if (useDownloadOverMobileNetwork) {
                    DownloadJobService.schedule(group.context)
                } else {
                    autoDownloadCheckBox?.setChecked(false)
                    // Show warning dialog on enabling autodownload over mobile network
                    @StringRes val mobileDataLabel = R.string.auto_download_mobile_network_warning
                    MaterialAlertDialogBuilder(group.context, com.velrotor.reader.base.R.style.AlertDialogTheme)
                        .setTitle(R.string.warning_title)
                        .setMessage(mobileDataLabel)
                        .setPositiveButton(R.string.ok, null)
                        .create().show()
                }
            } else {
                DownloadJobService.cancel(group.context)
            }
        }

        // This runs even when context is null; the stored value then follows the checkbox without
        // any job being scheduled or cancelled.
        val editor = mSharedPreferences.edit()
        // The cast needs a non-null checkbox, which holds here because the listener is only
        // attached to that checkbox.
        editor.putBoolean("com.velrotor.reader.use_auto_download", autoDownloadCheckBox?.isChecked() as Boolean)
        editor.apply()
        // Returning false leaves the click unconsumed, so the framework's default click handling
        // still runs.
        return false
    }
}
