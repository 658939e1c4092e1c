package com.velrotor.reader

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import dk.velrotor.news_modules.ui.VersionPreferenceFragment

/**
 * The debug tab's screen: the version screen with its hidden debug information, on a screen of
 * its own. Closing the version screen closes this screen.
 */
class DebugSettingsActivity : Hilt_DebugSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_settings)
        // Only on a fresh start: after recreation the fragment manager restores the version screen
        // itself, and adding it again would stack a second.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.debug_settings_container, VersionPreferenceFragment())
                .commit()
        }
        // Not recursive: any fragment detached directly from this manager ends the screen.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDetached(fragmentManager: FragmentManager, fragment: Fragment) {
                finish()
            }
        }, false)
    }
}
