/*
 * Hosts the settings screen: it inflates the layout, titles the toolbar and places a
 * PreferencesFragment in the container. When newInstance was given the show_konami_menu flag, it
 * also stacks a VersionPreferenceFragment on top and hides the toolbar. authenticateManager and
 * the flag must be set before the view is created, since onCreateView reads both. Back presses are
 * handed to the hosting activity.
 */
package settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import com.velrotor.reader.base.authenticate.AuthenticateManager
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.LayoutResources
import dk.velrotor.news_modules.StringResources
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ui.VersionPreferenceFragment

class MainSettingsFragment : BaseSettingsFragment() {

    /**
     * Must be assigned before onCreateView, which passes it to PreferencesFragment; reading it
     * while unset throws.
     */
    lateinit var authenticateManager: AuthenticateManager

    private var showKonamiMenu = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutResources.fragment_settings, container, false).apply {
            val toolbar = findViewById<Toolbar>(IdRes.settings_toolbar_menu).apply {
                title = this@MainSettingsFragment.resources.getString(StringResources.settings_title)
            }

            // PreferencesFragment is always placed first, as this screen's child, so it goes with
            // it; the version screen below is put over it on the back stack when requested.
            childFragmentManager.beginTransaction()
                .add(IdRes.settings_fragment_container, PreferencesFragment.newInstance(authenticateManager))
                .commit()
            if (showKonamiMenu) {
                // Cleared on use, so a later view of this same instance shows only the plain
                // preferences.
                showKonamiMenu = false
                toolbar.visibility = View.GONE

                parentFragmentManager.beginTransaction()
                        .add(
                                IdRes.settings_fragment_container,
                                VersionPreferenceFragment()
                        ).addToBackStack("VersionPreferenceFragment")
                    .commit()
            }

            // Tied to the activity's lifecycle rather than this view's. When the activity is not a
            // UniverseActivity, the press is consumed and nothing else happens.
            activity?.onBackPressedDispatcher?.addCallback(
                requireActivity(),
                object : OnBackPressedCallback(true) {
                    // Hands the back press over to the hosting UniverseActivity
                    override fun handleOnBackPressed() {
                        (activity as? UniverseActivity)?.resumePlannedTab()
                    }
                })
        }
    }

    fun setShowKonamiMenu(showKonamiMenu: Boolean) {
        this.showKonamiMenu = showKonamiMenu
    }

    companion object {
        fun newInstance(deeplinkMap: Map<String, String>): MainSettingsFragment {
            return MainSettingsFragment().apply {
                // Only a value of "true", in any letter case, turns the flag on; a missing key
                // gives false.
                setShowKonamiMenu(deeplinkMap["show_konami_menu"].toBoolean())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
