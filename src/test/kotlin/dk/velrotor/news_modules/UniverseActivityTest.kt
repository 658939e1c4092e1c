/*
 * Checks the main screen's bottom bar: which tabs it shows, what the Support, app-switch and
 * consent entries start, the "more" list of items that do not fit in the bar, and back handling.
 * start() goes through SplashScreenActivity as a launcher would, then builds UniverseActivity from
 * the intent the splash screen started. It keeps the controller so that later intents can be
 * delivered with newIntent. UniverseActivity.bottomBarMaxItems is static: openFromMore() lowers it
 * to 1 before starting, and restoreBar() sets it back to 4 after each test.
 */
package dk.velrotor.news_modules

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class UniverseActivityTest {

    /**
     * Kept, rather than only the activity, so tests can hand it new intents.
     */
    private lateinit var controller: ActivityController<UniverseActivity>
    private val activity get() = controller.get()
    private val bar get() = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)

    /** Starts the app from its launcher, as Android does. */
    private fun start() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val started = shadowOf(splash.get()).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, started.component!!.className)
        assertTrue(splash.get().isFinishing)
        controller = Robolectric.buildActivity(UniverseActivity::class.java, started).setup()
        idle()
    }

    /**
     * Runs only tasks already queued on the main looper, with no wait for background work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun select(title: String) {
        // Selects by title; first{} fails if no item has it.
        bar.selectedItemId = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.title == title }.itemId
        idle()
    }

    /** The rows of the "more" list the main screen shows. */
    private fun moreRows(): List<View> {
        val menu = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container) as TabbarMenuFragment
        val list = menu.requireView().findViewById<RecyclerView>(IdRes.menuRecyclerView)
        // Both specs 0 mean UNSPECIFIED; the fixed 1000x1000 layout then creates the row views.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles(rows: List<View>) = rows.map { it.findViewById<TextView>(IdRes.tvMenuItem).text.toString() }

    /** Opens the item of the "more" list with this title; the bar then holds only the first tab. */
    private fun openFromMore(title: String): List<String> {
        // With one item allowed, the bar shows Kiosk and More, and every other item goes to the
        // list.
        UniverseActivity.bottomBarMaxItems = 1
        start()
        select("More")
        val rows = moreRows()
        // Drops intents started during start and select, so the next read is the click's.
        shadowOf(activity).clearNextStartedActivities()
        rows[titles(rows).indexOf(title)].performClick()
        idle()
        return titles(rows)
    }

    /** Hands an intent for the single-top main screen back to it, as Android does. */
    private fun deliverToMainScreen(): Intent {
        // The list item starts the single-top main screen again, and Robolectric does not route
        // that intent back, so the test delivers it with newIntent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
        controller.newIntent(intent)
        idle()
        return intent
    }

    @After
    fun restoreBar() {
        // The main screen remembers its tab for the app's life: back returns it to the first.
        if (::controller.isInitialized) activity.onBackPressedDispatcher.onBackPressed()
        // At 4, the bar shows Kiosk, Web, Support, Log in and More, as the launcher test expects.
        UniverseActivity.bottomBarMaxItems = 4
    }

    @Test
    fun launcherOpensTheMainScreenWithTheConfiguredTabsAndTheFirstSelected() {
        start()
        assertEquals(listOf("Kiosk", "Web", "Support", "Log in", "More"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title })
        assertTrue(bar.menu.getItem(0).isChecked)
    }

    @Test
    fun supportTabOpensAMailToSupportWithSubjectAndBody() {
        start()
        shadowOf(activity).clearNextStartedActivities()
        select("Web")
        // Cleared again after Web, so the next intent read is the one Support started.
        shadowOf(activity).clearNextStartedActivities()
        select("Support")
        // Support starts a chooser wrapping an ACTION_SEND; the mailto selector limits the choice
        // to mail apps.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(Uri.parse("mailto:"), mail.selector!!.data)
        assertEquals(listOf("support@reader.invalid"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Feedback on the reader app", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.startsWith("Tell us what you think:\n"))
        assertTrue(body, body.contains("App: 1.0 1\nAndroid: ") && body.contains("\nDevice: "))
    }

    @Test
    fun appSwitchTabOpensTheOtherAppThroughTheMainScreen() {
        openFromMore("Apps")
        val intent = deliverToMainScreen()
        // The extra tells the main screen to open the other app, which it then does with
        // ACTION_VIEW.
        assertTrue(intent.getBooleanExtra("openExternalApplication", false))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("market://details?id=com.velrotor.areader.companion"), opened.data)
        // A later intent without extras opens it no more.
        controller.newIntent(Intent(activity, UniverseActivity::class.java))
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun consentTabShowsTheDialogAndAcceptingStoresTheConsent() {
        openFromMore("Privacy")
        deliverToMainScreen()
        // The consent item's intent, delivered to the main screen, shows this dialog fragment.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog") as? GDPR3ConsentDialog)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val consent = ConsentPreferences.getInstance()
        val deadline = System.currentTimeMillis() + 5000
        // The screen takes the answer 100 ms later, off the main thread; the date is written last.
        while (consent.consentDate == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Every consent field is set once accepted; the date must look like dd/dd/dddd.
        assertTrue(consent.consentCompleted)
        assertTrue(consent.trackingAllowed)
        assertTrue(consent.consentText!!.startsWith("We use cookies"))
        assertTrue(consent.consentGroups!!.contains("\"statistics\""))
        assertTrue(consent.consentLinks!!.contains("privacy"))
        assertTrue(consent.consentDate!!.matches(Regex("\\d\\d/\\d\\d/\\d{4}")))
    }

    @Test
    fun itemsPastTheBarAreListedBehindTheMoreEntry() {
        // With one item allowed in the bar, every entry after Kiosk appears in this list in
        // configured order.
        assertEquals(listOf("Support", "Log in", "Apps", "Privacy", "Live", "Podcasts", "Downloads", "Settings", "Debug", "Info", "Help", "Videos", "Demo", "Bookmarks"), openFromMore("Privacy"))
        assertEquals(listOf("Kiosk", "More"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title })
        // The intent the Privacy item started carries showConsentDialog; it is not delivered in
        // this test.
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("showConsentDialog", false))
        // Back from the "more" list returns to the first tab.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(bar.menu.getItem(0).isChecked)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun moreInTheBarShowsItsListOnEveryTap() {
        start()
        // Bar item views use their menu item ids, so More is found by the id of item 4.
        val more = bar.findViewById<View>(bar.menu.getItem(4).itemId)
        more.performClick()
        idle()
        val rows = moreRows()
        // With four bar items, the list starts after Support and Log in.
        assertEquals(listOf("Apps", "Privacy", "Live", "Podcasts", "Downloads", "Settings", "Debug", "Info", "Help", "Videos", "Demo", "Bookmarks"), titles(rows))
        // Tapping the third row, Live, replaces the menu in the container.
        rows[2].performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container) !is TabbarMenuFragment)
        // A second tap on More shows the list again with the same titles.
        more.performClick()
        idle()
        assertEquals(titles(rows), titles(moreRows()))
    }

    @Test
    fun backOnTheFirstTabFinishes() {
        start()
        // Back on the first tab finishes the activity instead of switching tabs.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
