/*
 * Tests the external-buy teaser on the login/buy screen. openBuyScreen starts the app from its
 * splash screen, taps the fourth bottom-bar item and builds the screen that tap started. One test
 * checks the teaser's styled text, the cover request it makes and the shop page a tap opens. The
 * other makes the platform refuse an unknown address to reach the error message. After each test a
 * back press returns the main screen to its first tab.
 */
package com.velrotor.reader.ui

import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import dk.velrotor.news_modules.UniverseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** The external-buy teaser under the buy list of the login/buy tab. */
@RunWith(RobolectricTestRunner::class)
class ExposeExternalBuyTest {

    private lateinit var server: StandInServer
    private lateinit var main: UniverseActivity
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        server = StandInServer.start()
    }

    /**
     * main is set by openBuyScreen, so this only works in tests that called it.
     */
    @After
    fun backToTheFirstTab() {
        main.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app, taps the login/buy tab and gives the screen it opens. */
    private fun openBuyScreen(): LoginBuyActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        val bar = main.findViewById<BottomNavigationView>(dk.velrotor.news_modules.R.id.bottom_navigation)
        // Item 3 of the bottom bar is the login/buy tab.
        bar.selectedItemId = bar.menu.getItem(3).itemId
        idle()
        // The tab starts the buy screen as a new activity, which is built from the intent the main
        // screen started.
        return Robolectric.buildActivity(LoginBuyActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { idle() }
    }

    @Test
    fun theTeaserShowsTheOfferWithTheNewestCoverAndATapOpensTheShop() {
        val screen = openBuyScreen()
        assertEquals("Buy on our web shop", screen.findViewById<TextView>(R.id.external_buy_title).text)
        val text = screen.findViewById<TextView>(R.id.external_buy_text).text as Spanned
        assertTrue(text.startsWith("Subscribe or buy single issues in our web shop"))
        // The part between the #s is underlined; the icon follows the text.
        assertEquals("in our web shop", text.getSpans(0, text.length, UnderlineSpan::class.java)
            .joinToString("") { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // Exactly one image span: the icon after the text.
        assertEquals(1, text.getSpans(0, text.length, ImageSpan::class.java).size)
        // The cover is fetched in the background. The test waits up to 15 seconds for a request
        // for the newest issue across both titles, with limit=1.
        val deadline = System.currentTimeMillis() + 15000
        val cover = { server.requests.any { it.startsWith("/content/provisionals?titles=reader%2Fmorning%2Creader%2Fevening&") && it.endsWith("limit=1") } }
        while (!cover() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // On failure the message lists every request the server saw.
        assertTrue(server.requests.toString(), cover())

        // Clearing the queue makes the next read give the intent started by the tap.
        shadowOf(screen).clearNextStartedActivities()
        (screen.findViewById<View>(R.id.external_buy_title).parent as View).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, opened.component!!.className)
        assertEquals("http://localhost:8089/web/buy.html", opened.getStringExtra("com.velrotor.reader.url"))
    }

    @Test
    fun anAddressNoAppOpensGivesAMessage() {
        val screen = openBuyScreen()
        val buy = screen.supportFragmentManager.findFragmentById(R.id.buy_container) as BuyFragment
        // With checkActivities on, Robolectric makes starting an intent that no activity resolves
        // fail as on a device, so the unknown scheme reaches the app's error path. It is turned
        // off in finally so other tests are not affected.
        app.checkActivities(true)
        try {
            // openExternalUrl returns true even when the start failed and a toast was shown.
            assertTrue(ExposeExternalBuy(buy.kioskRepository, buy.appResources).openExternalUrl(screen, "vlunknown://shop"))
            assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast())
        } finally {
            app.checkActivities(false)
        }
    }
}
