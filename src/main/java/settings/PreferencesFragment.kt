/*
 * Builds the settings list from R.xml.preferences, then attaches each settings group in turn,
 * handing them app resources, the private reader_preferences store, the preference screen and this
 * fragment. The AuthenticateManager reaches AppSettingsGroup through a companion field that
 * newInstance sets, so newInstance must run before the preferences are created. Any exception
 * while building the groups is logged and stops the remaining groups, leaving the XML screen
 * shown.
 */
package settings

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.ui.settings.group.AppSettingsGroup
import dk.velrotor.news_modules.ui.settings.group.AutoDownloadGroup
import dk.velrotor.news_modules.ui.settings.group.MobileNetworkGroup
import dk.velrotor.news_modules.ui.settings.group.PushMessagingGroup
import dk.velrotor.news_modules.ui.settings.group.StorageSettings
import dk.velrotor.news_modules.ui.settings.group.TrackingSettingsGroup

/**
 * Adds support for preferences
 */
class PreferencesFragment : PreferenceFragmentCompat() {

    /**
     * Takes the base class name, so log lines are tagged PreferenceFragmentCompat.
     */
    private val logTag = PreferenceFragmentCompat::class.java.simpleName

    @Suppress("TooGenericExceptionCaught")
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        try {
            val appResources: AppResources = ContextHolder.instance.appResources
            // With no attached context, all groups are skipped and only the XML preferences show.
            context?.getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)
                ?.let { sharedPreferences ->

                    MobileNetworkGroup(
                        appResources,
                        context,
                        sharedPreferences,
                        preferenceScreen,
                        this
                    )
                    StorageSettings(activity, appResources, sharedPreferences, this)

                    AutoDownloadGroup(
                        appResources,
                        context,
                        sharedPreferences,
                        preferenceScreen,
                        this
                    )

                    PushMessagingGroup(appResources, sharedPreferences, preferenceScreen, this)

                    TrackingSettingsGroup(appResources, preferenceScreen, this)

                    // Reads the companion authenticateManager. If newInstance was never called
                    // this throws, and the catch below logs it after the earlier groups have been
                    // built.
                    AppSettingsGroup(
                        authenticateManager,
                        appResources,
                        activity,
                        context,
                        childFragmentManager,
                        IdRes.settings_fragment_container,
                        this
                    )

                }
        } catch (exception: Exception) {
            Log.e(logTag, "onCreatePreferences: ", exception)
        }
    }

    companion object {

        /**
         * Held in the companion, so one value is shared by every instance, and a later newInstance
         * call replaces it for all of them.
         */
        private lateinit var authenticateManager: AuthenticateManager

        fun newInstance(authenticateManager: AuthenticateManager): PreferencesFragment {
            this.authenticateManager = authenticateManager
            return PreferencesFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
