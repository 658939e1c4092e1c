/*
 * Builds the app-level section of a settings screen from preferences that are already inflated in
 * the given target fragment. It looks each entry up by key, sets its localized texts, removes
 * entries whose resource is empty or whose flag is off, and attaches click handlers. All of this
 * runs once from the init block, so construction has to happen after the preferences exist. Clicks
 * open the Play Store, a web page, a sign-out or licenses dialog, or push a version fragment onto
 * the back stack, and every handler returns false.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.DialogPreference
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.fragments.dialogs.OpenSourceLicensesDialog
import com.velrotor.reader.ui.WebActivity
import dk.velrotor.news_modules.NewsModulesStyleRes
import dk.velrotor.news_modules.StringResources
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class AppSettingsGroup(
    private val authenticateManager: AuthenticateManager,
    private val resources: AppResources,
    private val fragmentActivity: FragmentActivity?,
    private val context: Context?,
    private val childFragmentManager: FragmentManager,
    private val containerId: Int,
    pref: DialogPreference.TargetFragment) {

    /**
     * Each lookup yields null when its key is absent, which is why later code mostly reaches these
     * fields through safe calls.
     */
    private val appCategory: CustomPreferenceCategory? = pref.findPreference<Preference>("com.velrotor.reader.app") as CustomPreferenceCategory?
    private val signOutPreference: CustomPreference? = pref.findPreference<Preference>("sign_out") as CustomPreference?
    private val googleSubscriptionPreference: CustomPreference? = pref.findPreference<Preference>("google_subscription_center") as CustomPreference?
    private val openSourceLicensesPreference: CustomPreference? = pref.findPreference<Preference>("open_source_licenses") as CustomPreference?
    private val privacyPolicyPreference: CustomPreference? = pref.findPreference<Preference>("privacy_policy") as CustomPreference?
    private val appSummaryPreference: CustomPreference? = pref.findPreference<Preference>("app_summary") as CustomPreference?
    private val activity: Activity = fragmentActivity as Activity

    init {
        setPreferenceTexts()
        setupSignOutPreference()
        setupSubscriptionPreference()
        setupLicensesPreference()
        setupPrivacyPreference()
        setupVersionPreference()
    }

    private fun setPreferenceTexts() {
        appCategory?.title = resources.getString(StringResources.app_settings_title)
        signOutPreference?.title = resources.getString(StringResources.sign_out)
        googleSubscriptionPreference?.title = resources.getString(StringResources.google_subscription_center_title)
        googleSubscriptionPreference?.summary = resources.getString(StringResources.google_subscription_center_summary)
        openSourceLicensesPreference?.title = resources.getString(StringResources.open_source_licenses_title)
        openSourceLicensesPreference?.summary = resources.getString(StringResources.open_source_licenses_summary)
        privacyPolicyPreference?.title = resources.getString(StringResources.privacy_policy_title)
        privacyPolicyPreference?.summary = resources.getString(StringResources.privacy_policy_summary)
        appSummaryPreference?.title = resources.getString(StringResources.app_summary_title)
        appSummaryPreference?.summary = resources.getString(StringResources.app_summary_text)
    }

    /**
     * Uses add rather than replace, so the version screen is stacked over containerId and the Back
     * button pops it through the named back stack entry. L.enabled is set even when
     * fragmentActivity is null and no transaction runs.
     */
    private fun openVersionFragment(preference: Preference): Boolean {
        val transaction = fragmentActivity?.supportFragmentManager?.beginTransaction()
        transaction?.add(containerId, VersionPreferenceFragment())
        transaction?.addToBackStack("VersionPreferenceFragment")
        transaction?.commit()
        L.enabled = true
        return false
    }

    private fun setupSubscriptionPreference() {
        // The URL is resolved through URLHelper before use. The entry is removed if the result is
        // empty or if the show_google_subscription_center flag is false.
        val marketURL = URLHelper.resolveUrl(Application.getAppResources().getString(R.string.google_subscription_center_url))

        if (TextUtils.isEmpty(marketURL) || !resources.getBoolean(R.bool.show_google_subscription_center)) {
            googleSubscriptionPreference?.let {
                appCategory?.removePreference(it)
            }
        }

        // The listener is attached even when the entry was removed just above; it simply never
        // fires in that case.
        googleSubscriptionPreference?.setOnPreferenceClickListener { p ->
             openStore(marketURL, p)
        }
    }

    /**
     * setPackage limits the VIEW intent to the Play Store app, so the link is not offered to a
     * browser. Nothing is launched when context is null.
     */
    private fun openStore(marketURL: String, preference: Preference): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(marketURL)
        intent.setPackage("com.android.vending")
        context?.startActivity(intent)
        return false
    }

    private fun setupPrivacyPreference() {
        // The entry is hidden when the privacy_policy_url resource is empty. Unlike the store
        // link, this URL is passed on raw, without URLHelper.
        if (TextUtils.isEmpty(Application.getAppResources().getString(R.string.privacy_policy_url))) {
            privacyPolicyPreference?.let {
                appCategory?.removePreference(it)
            }
        }
        privacyPolicyPreference?.setOnPreferenceClickListener { p ->
            openPrivacyPolicy(p)
        }
    }

    private fun openPrivacyPolicy(preference: Preference): Boolean {
        WebActivity.open(
            true,
            fragmentActivity,
            Application.getAppResources().getString(R.string.privacy_policy_url),
            Application.getAppResources().getString(R.string.privacy_policy_page_title)
        )
        return false
    }


    /**
     * A logged-out user never sees the sign-out entry. Otherwise the entry asks for confirmation
     * before signing out.
     */
    private fun setupSignOutPreference() {
        if (!User.isLoggedIn()) {
            appCategory?.removePreference(signOutPreference as Preference)
        } else {
            signOutPreference?.setOnPreferenceClickListener { p ->
                showSignOutDialog(p)
            }
        }
    }

    /**
     * The dialog is built only when a context is available and is themed with the module's style.
     * Its texts are passed as resource ids, which the builder resolves itself.
     */
    private fun showSignOutDialog(preference: Preference): Boolean {
        if (context != null) {
            val dialog = MaterialAlertDialogBuilder(context, NewsModulesStyleRes.styleResId)

            dialog.setTitle(StringResources.sign_out)
                .setMessage(StringResources.sign_out_message)
                .setCancelable(true)
                .setPositiveButton(StringResources.sign_out) { d, w ->
                    signOut(d, w)
                }
                .setNegativeButton(StringResources.cancel) { d, w ->
                    dismissDialog(d, w)
                }

            dialog.create().show()
        }
        return false
    }

    /**
     * After logout, the entry is removed so the screen shows the logged-out state right away,
     * without being rebuilt. Only then is the dialog closed.
     */
    private fun signOut(dialog: DialogInterface, which: Int) {
        authenticateManager.logout(activity)
        appCategory?.removePreference(signOutPreference as Preference)
        dialog.cancel()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    private fun setupVersionPreference() {
        appSummaryPreference?.setOnPreferenceClickListener { p ->
            openVersionFragment(p)
        }
    }

    private fun setupLicensesPreference() {
        openSourceLicensesPreference?.setOnPreferenceClickListener { p ->
            openLicenses(p)
        }
    }

    /**
     * The dialog goes through the owning fragment's child manager under the tag "dialog_licenses",
     * so it is tied to that fragment's lifecycle.
     */
    private fun openLicenses(preference: Preference): Boolean {
        val licensesDialog = OpenSourceLicensesDialog()
        licensesDialog.show(childFragmentManager, "dialog_licenses")
        return false
    }
}
