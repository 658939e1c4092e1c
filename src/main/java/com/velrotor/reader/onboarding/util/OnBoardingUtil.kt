/*
 * Decides whether onboarding should show and launches it. A non-empty onboarding_url selects the
 * web-based OnboardingUrl; otherwise the local OnboardingActivity is used. resetOnboardingState
 * marks onboarding as done: it clears the show flag and records the current version code.
 */
package com.velrotor.reader.onboarding.util

import android.content.Context
import android.content.Intent
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.reader.onboarding.url.OnboardingUrl

class OnBoardingUtil (private val context : Context, private val appResources: AppResources){

    fun shouldShowOnboarding(): Boolean {
        val urlShow = !appResources.getString(R.string.onboarding_url).isEmpty()
        val shouldShow = appResources.getBoolean(R.bool.onboarding_enabled) || urlShow
        val showOnboarding = AppPrefs.instance.showOnboarding
        val newVersionUpdate = appResources.getBoolean(R.bool.onboarding_show_on_update) && appResources.versionCode != AppPrefs.instance.onboardingVersion
        // && binds tighter than ||, so an update forces onboarding even when it is disabled. For
        // example, with onboarding_enabled false, an empty URL, show_on_update true, a stored
        // version of 5 and a current version of 6, the result is true.
        return shouldShow && showOnboarding || newVersionUpdate
    }

    fun startOnboarding() {
        val intent = if (appResources.getString(R.string.onboarding_url).isEmpty()) {
            Intent(context, OnboardingActivity::class.java)
        } else {
            Intent(context, OnboardingUrl::class.java)
        }
        context.startActivity(intent)
    }

    companion object {
        fun resetOnboardingState(appResources: AppResources) {
            AppPrefs.instance.showOnboarding = false
            // Storing the current version code means the update check in shouldShowOnboarding
            // stays false until versionCode changes.
            AppPrefs.instance.onboardingVersion = appResources.versionCode
        }
    }
}
