/*
 * Tests the login/buy screen opened from the fourth bottom-bar item, and the login row of the menu
 * list. openLoginTab starts the app from its splash screen, taps that item and builds the screen
 * from the intent it started. Sign-in is driven by handing the page's next URL to the WebView
 * client, after which User holds the id and token. A logout through a confirm dialog clears them.
 * A back press after each test returns the main screen to its first tab.
 */
package com.velrotor.reader.ui

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.User
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.submitSignInForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class LoginBuyActivityTest {

    /** The platform WebView, counting the pages loaded into it. */
    @Implements(WebView::class)
    class CountingWebView : ShadowWebView() {
        /**
         * Counts per WebView; the test reads it with Shadow.extract.
         */
        var loads = 0

        @Implementation
        override fun loadUrl(url: String) {
            loads++
            super.loadUrl(url)
        }
    }

    @Before
    fun startServer() {
        StandInServer.start()
    }

    private lateinit var main: ActivityController<UniverseActivity>
    /**
     * Looked up on each use because main is replaced in each test.
     */
    private val bar get() = main.get().findViewById<BottomNavigationView>(dk.velrotor.news_modules.R.id.bottom_navigation)
    /**
     * The fourth item's title shows the sign-in state as "Log in" or "Log out".
     */
    private fun loginTitle() = bar.menu.getItem(3).title.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The main screen remembers its tab for the app's life: back returns it to the first. */
    @After
    fun backToTheFirstTab() {
        main.get().onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /**
     * Polls every 20 ms for up to 20 seconds, idling the looper after each pause. It does not fail
     * on timeout, so callers assert afterwards.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
    }

    /** Starts the app from its launcher and taps the login/buy tab; gives the screen it opens. */
    private fun openLoginTab(): ActivityController<LoginBuyActivity> {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle()
        bar.selectedItemId = bar.menu.getItem(3).itemId
        idle()
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(LoginBuyActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LoginBuyActivity::class.java, intent).setup().also { idle() }
    }

    @Test
    fun signingInStoresTheUserTheTabThenOffersLogoutWhichClearsIt() {
        val screen = openLoginTab()
        assertEquals("Log in", loginTitle())
        val web = screen.get().findViewById<WebView>(R.id.web_view)
        val page = shadowOf(web).lastLoadedUrl
        assertEquals("http://localhost:8089/oauth/authorize?customer=reader&device=null", page)

        // submitSignInForm gives the URL the sign-in page moves to next. Handing it to the client
        // as a navigation makes the screen store the user and finish.
        val back = submitSignInForm(page, "kari@reader.invalid", "fjord42")
        // true means the client handled the URL itself rather than loading it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back))
        await { screen.get().isFinishing }
        assertEquals("1001", User.getUserId())
        assertEquals("token-1001-reader", User.getToken())

        // Pausing and resuming the main screen makes it refresh the tab title.
        main.pause().resume()
        idle()
        assertEquals("Log out", loginTitle())
        // Once signed in, tapping the tab opens a logout dialog instead of the screen.
        bar.selectedItemId = bar.menu.getItem(3).itemId
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Kari Nordmann"))
        // The positive button confirms the logout.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("", User.getUserId())
        assertEquals("Log in", loginTitle())
    }

    @Test
    fun theMoreListRowFollowsTheSignedInUserAndLogsOut() {
        // The user is stored directly, so the app starts signed in.
        UserPreferences.get().apply { userId = "1002"; token = "token-1002-reader"; username = "Ola Hansen" }
        // With one bar item the login entry moves into the menu list. The value is static, so it
        // is restored to 4 in finally.
        UniverseActivity.bottomBarMaxItems = 1
        try {
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
            idle()
            bar.selectedItemId = bar.menu.getItem(1).itemId
            idle()
            val list = main.get().findViewById<RecyclerView>(R.id.menuRecyclerView)
            // The list is measured and laid out by hand so its rows exist. Child 1 is the login
            // row, read again after each change so it shows the rebound text.
            fun loginRow(): View {
                list.measure(0, 0)
                list.layout(0, 0, 1000, 1000)
                return list.getChildAt(1)
            }
            assertEquals("Log out", loginRow().findViewById<TextView>(R.id.tvMenuItem).text)
            loginRow().performClick()
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals("", User.getUserId())
            assertEquals("Log in", loginRow().findViewById<TextView>(R.id.tvMenuItem).text)
        } finally {
            UniverseActivity.bottomBarMaxItems = 4
        }
    }

    @Test
    @Config(shadows = [CountingWebView::class])
    fun aWrongPasswordIsRefusedAndAFailedPageGivesTheFallback() {
        val screen = openLoginTab()
        val web = screen.get().findViewById<WebView>(R.id.web_view)
        // assertThrows returns the exception, whose message is the server's refusal.
        assertEquals("Wrong e-mail or password",
            assertThrows(IllegalStateException::class.java) { submitSignInForm(shadowOf(web).lastLoadedUrl, "kari@reader.invalid", "wrong") }.message)
        assertEquals("", User.getUserId())
        assertFalse(screen.get().isFinishing)

        // A failed sign-in page makes the client load the fallback page.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "unreachable", shadowOf(web).lastLoadedUrl)
        assertEquals("http://localhost:8089/oauth/fallback", shadowOf(web).lastLoadedUrl)
        // The fallback failing as well is not loaded once more.
        val loads = Shadow.extract<CountingWebView>(web).loads
        shadowOf(web).webViewClient.onReceivedError(web, -2, "unreachable", shadowOf(web).lastLoadedUrl)
        assertEquals(loads, Shadow.extract<CountingWebView>(web).loads)
    }

    @Test
    fun theSignInPageHandsBackATokenWholeAndALogoutWithoutAValue() {
        val web = openLoginTab().get().findViewById<WebView>(R.id.web_view)
        val prefs = PreferenceManager.getDefaultSharedPreferences(web.context)
        // The token is stored exactly as it appears in the link, with nothing decoded.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "vlinternal://oauth?client_token=YWJjZA=="))
        assertEquals("YWJjZA==", prefs.getString("client_token", null))
        // A logout parameter with no value removes the stored token.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "vlinternal://oauth?logout"))
        assertFalse(prefs.contains("client_token"))
    }

    /**
     * Without Google Play the buy list has no rows and the unavailable notice is shown; no token
     * is set.
     */
    @Test
    fun theBuyListStaysEmptyAndUnpaidWithoutGooglePlay() {
        val screen = openLoginTab().get()
        val list = screen.findViewById<RecyclerView>(R.id.buy_list)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.buy_unavailable).visibility)
        assertEquals("", User.getToken())
    }
}
