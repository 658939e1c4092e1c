/*
 * Tests onboarding in two forms, the local slider and a web page chosen when a URL resource is
 * set. Both end through assertBackOnTheMainScreen, which checks the screen finished, started the
 * main screen on top, and turned the onboarding preference off. The slider test starts from the
 * splash screen, steps through the pages and checks the slider does not return. The web test wraps
 * the activity's resources so the URL string gives a local address, then drives the page's client
 * by hand.
 */
package com.velrotor.reader.onboarding

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.reader.onboarding.url.OnboardingUrl
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Ending onboarding must start the main screen with FLAG_ACTIVITY_CLEAR_TOP, finish the
     * onboarding screen, and store showOnboarding as false with onboardingVersion 1.
     */
    private fun assertBackOnTheMainScreen(screen: android.app.Activity) {
        val main = shadowOf(screen).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, main.component!!.className)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(screen.isFinishing)
        assertFalse(AppPrefs.get().showOnboarding)
        assertEquals(1, AppPrefs.get().onboardingVersion)
    }

    @Test
    fun firstStartShowsTheSliderOnceThenNotAgain() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle()
        // On a first start the main screen starts the slider once the looper has run.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, intent.component!!.className)

        val slider = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        idle()
        val next = slider.findViewById<Button>(R.id.onboarding_next)
        assertEquals("Skip", slider.findViewById<TextView>(R.id.onboarding_skip).text)
        // One dot for each slider page, so three pages.
        assertEquals(3, slider.findViewById<android.widget.LinearLayout>(R.id.onboarding_dots).childCount)
        next.performClick(); idle()
        next.performClick(); idle()
        // After two taps the slider is on its last page, where Next reads Done and Previous is
        // shown.
        assertEquals("Done", next.text)
        assertEquals(View.VISIBLE, slider.findViewById<View>(R.id.onboarding_previous).visibility)
        next.performClick(); idle()
        assertBackOnTheMainScreen(slider)

        // Pausing and resuming makes the main screen check again; the check below drains every
        // intent it started and finds no slider.
        main.pause().resume()
        idle()
        assertTrue(generateSequence { shadowOf(main.get()).nextStartedActivity }.none { it.component?.className == intent.component!!.className })
    }

    @Test
    fun anOnboardingUrlChoosesTheWebFormWhoseCloseLinkEndsIt() {
        val web = Robolectric.buildActivity(OnboardingUrl::class.java).setup().get()
        // Only the onboarding URL string is replaced. Every other resource is read from the app,
        // so OnBoardingUtil sees a URL and picks the web form.
        val webResources = object : ContextWrapper(web) {
            override fun getResources(): Resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int): String =
                    if (id == R.string.onboarding_url) "http://localhost:8089/onboarding" else super.getString(id)
            }
        }
        OnBoardingUtil(web, AppResources(webResources)).startOnboarding()
        assertEquals(OnboardingUrl::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)

        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.closeOnBoarding).visibility)
        val view = web.findViewById<WebView>(R.id.onboardingWebView)
        // A failed load shows the error text in the page's own view.
        shadowOf(view).webViewClient.onReceivedError(view, -2, "unreachable", "http://localhost:8089/onboarding")
        assertEquals("The introduction could not be loaded.", web.findViewById<TextView>(R.id.onboardingError).text)

        // A load error leaves onboarding pending; only the close link ends it.
        assertTrue(AppPrefs.get().showOnboarding)
        // Another link opens outside the app, started from the app's context.
        assertTrue(web.handleUrl("http://localhost:8089/onboarding/more", false))
        assertEquals(Uri.parse("http://localhost:8089/onboarding/more"), shadowOf(web).nextStartedActivity.data)
        assertTrue(web.handleUrl("http://localhost:8089/onboarding/close", false))
        assertBackOnTheMainScreen(web)
    }
}
