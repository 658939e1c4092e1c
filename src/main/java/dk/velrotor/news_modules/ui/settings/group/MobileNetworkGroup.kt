/*
 * Sets up the network section, which holds a "download on mobile network" checkbox and a "see
 * mobile network dialog" checkbox kept opposite to it. Setup branches on the current connection
 * type. An unknown connection removes the category, mobile data or Wi-Fi loads the stored value
 * and installs change listeners, and any other result leaves the section untouched. Both listeners
 * go through applyMobileDownloadSetting, which sets the pair, may refuse to turn mobile download
 * off, and stores both keys. The listeners return false, so the checkboxes show only what that
 * method set, never the raw new value.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.StringRes
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.TypeInternetConnection

import dk.velrotor.news_modules.BoolResources
import dk.velrotor.news_modules.StringResources
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class MobileNetworkGroup(
    private val resources: AppResources,
    private val context: Context?,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: DialogPreference.TargetFragment
) {
    private val networkCategory: CustomPreferenceCategory? =
        pref.findPreference<Preference>("network_category") as CustomPreferenceCategory?
    private val mobileDownloadCheckBox: CustomCheckBoxPreference? =
        pref.findPreference<Preference>("download_on_mobile_network") as CustomCheckBoxPreference?
    private val dialogCheckBox: CustomCheckBoxPreference? =
        pref.findPreference<Preference>("see_mobile_network_dialog") as CustomCheckBoxPreference?

    init {
        bindTitles()
        setupNetworkPreferences()
    }

    private fun bindTitles() {
        networkCategory?.setTitle(resources.getString(StringResources.network_category_title))
        mobileDownloadCheckBox?.setTitle(resources.getString(StringResources.download_on_mobile_network_title))
        mobileDownloadCheckBox?.setSummary(resources.getString(StringResources.download_on_mobile_network_summary))
        dialogCheckBox?.setTitle(resources.getString(StringResources.see_mobile_network_dialog_title))
        dialogCheckBox?.setSummary(resources.getString(StringResources.see_mobile_network_dialog_summary))
    }
    private fun setupNetworkPreferences() {
        // Picks the enum entry whose type equals the current connection type; if none matches, the
        // result is null and falls to the else branch.
        when (TypeInternetConnection.values().firstOrNull { it.type == NetworksUtility.getConnectionType() }) {
            TypeInternetConnection.TYPE_INTERNET_UNKNOWN -> {
                // The category must exist here, or the non-null assertion throws.
                settingPage.removePreference(networkCategory!!)
            }
            TypeInternetConnection.TYPE_MOBILE_DATA, TypeInternetConnection.TYPE_WIFI ->  {
                val downloadEnabled = mSharedPreferences.getBoolean(
                    "download_on_mobile_network",
                    !resources.getBoolean(BoolResources.wifi_only_download)
                )
                mobileDownloadCheckBox?.setChecked(downloadEnabled)
                // Applying the value at setup also stores both keys. If the stored value is false
                // while auto download and the warning flag are on, opening the screen shows the
                // warning and flips the stored value to true.
                applyMobileDownloadSetting(downloadEnabled)
                dialogCheckBox?.setOnPreferenceChangeListener { preference, newValue ->
                    onDialogPrefChanged(this,preference, newValue)
                }
                mobileDownloadCheckBox?.setOnPreferenceChangeListener { preference, newValue ->
                    onDownloadPrefChanged(this,preference, newValue)
                }
            }
            else -> {
                // Do nothing right now
            }
        }
    }

    /**
     * Example: called with false while warn_auto_download_on_mobile and auto download are both
     * true. The dialog box becomes false and the mobile box true, so the change is undone and a
     * warning is shown. Called with true: the dialog box becomes false and the mobile box true.
     */
    private fun applyMobileDownloadSetting(useMobileDownload: Boolean) {
        // With a null context nothing is set or stored.
        if (context != null) {
            // Auto download is read through ReaderPreferenceUtilities, not through the injected
            // mSharedPreferences.
            val useAutodownload =
                ReaderPreferenceUtilities.getBoolean("com.velrotor.reader.use_auto_download", Application.getAppResources().getBoolean(R.bool.default_auto_download))
            if (!useMobileDownload && resources.getBoolean(BoolResources.warn_auto_download_on_mobile) && useAutodownload) {
                dialogCheckBox?.setChecked(useMobileDownload)
                mobileDownloadCheckBox?.setChecked(!useMobileDownload)
                // Show warning dialog when mobile download is turned off while auto download is on
                @StringRes val mobileDataLabel = R.string.mobile_network_warning
                MaterialAlertDialogBuilder(context, com.velrotor.reader.base.R.style.AlertDialogTheme)
                    .setTitle(R.string.warning_title)
                    .setMessage(mobileDataLabel)
                    .setPositiveButton(R.string.ok, null)
                    .create().show()
            } else {
                dialogCheckBox?.setChecked(!useMobileDownload)
                mobileDownloadCheckBox?.setChecked(useMobileDownload)
            }
            val editor = mSharedPreferences.edit()
            // Both checkboxes must exist, or the non-null assertions throw.
            editor.putBoolean("see_mobile_network_dialog", dialogCheckBox?.isChecked()!!)
            editor.putBoolean("download_on_mobile_network", mobileDownloadCheckBox?.isChecked()!!)
            editor.apply()
        }
    }

    private fun onDialogPrefChanged(
        group: MobileNetworkGroup,
        preference: Preference,
        newValue: Any?
    ): Boolean {
        // The dialog box is the inverse of mobile download, so checking "see dialog" (newValue
        // true) applies false.
        group.applyMobileDownloadSetting(!(newValue as Boolean))
        // Returning false rejects the framework's own update; the state set inside
        // applyMobileDownloadSetting stands.
        return false
    }

    private fun onDownloadPrefChanged(
        group: MobileNetworkGroup,
        preference: Preference,
        newValue: Any?
    ): Boolean {
        // The new checkbox value is passed through unchanged, so the same veto and storing rules
        // apply as for the dialog box.
        group.applyMobileDownloadSetting(newValue as Boolean)
        return false
    }
}
