/*
 * Tests the settings tab and the debug screen of UniverseActivity through the real preference
 * fragments. openSettings launches splash, then UniverseActivity from the splash's intent, opens
 * the settings tab and returns the single PreferencesFragment inside the MainSettingsFragment. The
 * extension helpers find, click and read preferences, and each click runs the looper so listeners
 * and dialogs settle. Assertions read what the app reads: AppPrefs, ConsentPreferences,
 * UserPreferences, the reader_preferences file and the JobScheduler's pending jobs. Every test
 * starts the server and opens its own activity, so tests share no screen.
 */
package settings

import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.fragments.dialogs.OpenSourceLicensesDialog
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {

    @Before
    fun startServer() {
        StandInServer.start()
    }

    private lateinit var main: UniverseActivity
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Getters rather than stored values, so each read sees current preferences and the jobs
     * pending at that moment.
     */
    private val readerPrefs get() = context.getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)
    private val jobs get() = context.getSystemService(JobScheduler::class.java).allPendingJobs

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app from its launcher and opens the settings tab; gives its preferences. */
    private fun openSettings(): PreferencesFragment {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        main.openTab("settings", emptyMap())
        idle()
        // single() fails unless there is exactly one settings fragment holding exactly one
        // preference fragment.
        return main.supportFragmentManager.fragments.filterIsInstance<MainSettingsFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<PreferencesFragment>().single()
    }

    private fun PreferencesFragment.pref(key: String) = findPreference<Preference>(key)
    /**
     * performClick runs the preference's click handling and change listener; the idle afterwards
     * delivers what they post, such as dialogs.
     */
    private fun PreferencesFragment.tap(key: String) = pref(key)!!.performClick().also { idle() }
    private fun PreferencesFragment.checked(key: String) = (pref(key) as CheckBoxPreference).isChecked

    /**
     * Message text of the newest dialog; the cast fails when that dialog is not an AlertDialog.
     */
    private fun latestDialogText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun theTabShowsItsGroupsAndTheirChoicesAreStoredWhereTheAppReadsThem() {
        val prefs = openSettings()
        val screen = prefs.preferenceScreen
        // Only the screen's top-level entries are compared, so preferences inside the groups are
        // not listed.
        assertEquals(listOf("Network", "Automatic download", "Notifications", "Storage", "Privacy", "App"),
            (0 until screen.preferenceCount).map { screen.getPreference(it).title.toString() })
        assertTrue(main.findViewById<View>(R.id.settings_fragment_container).isShown)
        // With no signed-in user the sign out entry is absent.
        assertNull(prefs.pref("sign_out"))
        assertFalse(AppPrefs.get().isMobileDownloadAllowed())
        assertTrue(AppPrefs.get().isMobileDownloadPromptEnabled())

        // Allowing mobile download also turns the mobile network prompt off, both in AppPrefs and
        // in its checkbox.
        prefs.tap("download_on_mobile_network")
        assertTrue(AppPrefs.get().isMobileDownloadAllowed())
        assertFalse(AppPrefs.get().isMobileDownloadPromptEnabled())
        assertFalse(prefs.checked("see_mobile_network_dialog"))

        prefs.tap("com.velrotor.reader.google_analytics_enabled")
        assertTrue(ConsentPreferences.getInstance().trackingAllowed)
        prefs.tap("com.velrotor.reader.google_cloud_messaging_enabled")
        assertTrue(readerPrefs.getBoolean("com.velrotor.reader.google_push_messaging", false))
        assertNull(CloudMessagingUtilities.getRegistrationId())
    }

    @Test
    fun automaticDownloadNeedsMobileDataAndIsScheduledAndCancelled() {
        val prefs = openSettings()
        // While mobile download is off, turning on automatic download is refused with a dialog:
        // the box stays unchecked and no job is scheduled.
        prefs.tap("com.velrotor.reader.use_auto_download")
        assertTrue(latestDialogText().startsWith("Automatic download needs"))
        assertFalse(prefs.checked("com.velrotor.reader.use_auto_download"))
        assertTrue(jobs.isEmpty())

        prefs.tap("download_on_mobile_network")
        prefs.tap("com.velrotor.reader.use_auto_download")
        assertTrue(readerPrefs.getBoolean("com.velrotor.reader.use_auto_download", false))
        // Once mobile download is allowed, the same tap stores the flag and schedules exactly one
        // job.
        assertEquals(1, jobs.size)

        // Mobile data cannot be switched off while automatic download relies on it.
        prefs.tap("download_on_mobile_network")
        assertTrue(latestDialogText().startsWith("Automatic download is on"))
        assertTrue(AppPrefs.get().isMobileDownloadAllowed())

        prefs.tap("com.velrotor.reader.use_auto_download")
        // The default of true makes a missing key fail this check; turning automatic download off
        // also removes the job.
        assertFalse(readerPrefs.getBoolean("com.velrotor.reader.use_auto_download", true))
        assertTrue(jobs.isEmpty())
    }

    @Test
    fun signOutLicencesPrivacyPolicyAndVersionScreen() {
        // A user id set before launch makes the settings show the sign out entry.
        UserPreferences.get().userId = "1001"
        val prefs = openSettings()
        prefs.tap("sign_out")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming sign out empties the user id and removes the entry from the screen.
        idle()
        assertEquals("", User.getUserId())
        assertNull(prefs.pref("sign_out"))

        prefs.tap("open_source_licenses")
        // The licences dialog is added to the preferences fragment's child manager under
        // dialog_licenses.
        assertTrue((prefs.childFragmentManager.findFragmentByTag("dialog_licenses") as DialogFragment).dialog!!.isShowing)
        assertTrue(latestDialogText().contains("Apache License 2.0"))

        prefs.tap("privacy_policy")
        // The privacy entry starts WebActivity with the same privacy URL the info tab passes as
        // privacy_url.
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("http://localhost:8089/info/privacy.html", web.getStringExtra("com.velrotor.reader.url"))

        prefs.tap("app_summary")
        val version = main.supportFragmentManager.fragments.filterIsInstance<VersionPreferenceFragment>().single()
        assertEquals("Version 1.0 (1) 3.22.05.24.mhn", version.requireView().findViewById<TextView>(R.id.version).text)
        // Back closes the version screen; the next back leaves the settings tab.
        repeat(2) { main.onBackPressedDispatcher.onBackPressed(); idle() }
        // none rather than single: after two backs no MainSettingsFragment may remain.
        assertTrue(main.supportFragmentManager.fragments.none { it is MainSettingsFragment })
    }

    @Test
    fun aStoragePlaceWithoutAFolderKeepsTheOldPlaceAndClosesTheProgress() {
        val place = openSettings().pref("storage_location") as ListPreference
        // As the list's dialog does with a choice.
        if (place.callChangeListener("SD_CARD")) place.value = "SD_CARD"
        // The newest dialog after the change is the progress; the loop waits up to five seconds
        // for it to close.
        val progress = ShadowDialog.getLatestDialog()
        val deadline = System.currentTimeMillis() + 5000
        while (progress.isShowing && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle() }
        assertFalse(progress.isShowing)
        // After the progress closes, the stored place is still EXTERNAL.
        assertEquals("EXTERNAL", place.value)
    }

    /**
     * Sends down, move and up 20 ms apart, from (300, 400) to that point plus (dx, dy), with the
     * move halfway; for example dx -300 ends at x 0.
     */
    private fun fling(view: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 1f).forEachIndexed { i, (action, f) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, 300f + dx * f, 400f + dy * f, 0))
        }
    }

    @Test
    fun theDebugTabOpensTheVersionScreenWhoseSwipeCodeShowsTheDebugInformation() {
        openSettings()
        // The debug tab starts DebugSettingsActivity rather than showing a fragment; the test then
        // builds that activity from the started intent.
        main.openTab("debug", emptyMap())
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(DebugSettingsActivity::class.java.name, intent.component!!.className)
        val debug = Robolectric.buildActivity(DebugSettingsActivity::class.java, intent).setup().get()
        idle()
        val overlay = debug.findViewById<View>(R.id.internal_overlay)
        val content = debug.findViewById<View>(R.id.content)
        // Seven flings, up, up, down, down, left, right, left; the content stays hidden until the
        // final right fling below completes the sequence.
        listOf(0f to -300f, 0f to -300f, 0f to 300f, 0f to 300f, -300f to 0f, 300f to 0f, -300f to 0f).forEach { (x, y) -> fling(overlay, x, y) }
        assertEquals(View.GONE, content.visibility)
        fling(overlay, 300f, 0f)
        assertEquals(View.VISIBLE, content.visibility)
        // Completing the sequence stores debug_enabled and loads the debug page into the web view
        // as data.
        assertTrue(readerPrefs.getBoolean("debug_enabled", false))
        val page = shadowOf(debug.findViewById<WebView>(R.id.webview)).lastLoadData.data
        assertTrue(page.contains("<b>Push notification registration id:</b><br/>null"))
        assertTrue(page.contains("FirebaseProject ID:</b><br/>reader-app"))
    }
}
