package com.velrotor.reader.base.modules.managers

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.mvvm.core.DialogHelper
import dagger.hilt.EntryPoints
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.signIn
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** Opening and downloading issues through OpenCatalogHelper, as a kiosk module calls it. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class OpenCatalogHelperTest {

    /**
     * The server is kept so tests can read and clear the requests it recorded.
     */
    private lateinit var server: StandInServer
    private lateinit var activity: UniverseActivity
    private val core get() = EntryPoints.get(activity.application, CoreEntryPoint::class.java)

    @Before
    fun start() {
        server = StandInServer.start()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The main screen is built from the intent the splash starts.
        activity = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        // Intents from setup are dropped, so each test's nextStartedActivity sees only what the
        // helper starts.
        shadowOf(activity).clearNextStartedActivities()
        // Tests start on Wi-Fi, where opening needs no answer before downloading.
        network(ConnectivityManager.TYPE_WIFI)
    }

    /**
     * The active network is made connected and available, of the given type with subtype 0.
     */
    private fun network(type: Int) = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main thread, the background work and the downloads run until [done]. */
    private fun settle(done: () -> Boolean) {
        // It makes up to 1000 polls with 10 ms sleeps, about ten seconds in all; done alone is not
        // enough while a download still runs.
        repeat(1000) {
            idle()
            if (done() && !DownloadManager().isDownloading()) return
            Thread.sleep(10)
        }
        throw AssertionError("still busy")
    }

    /**
     * The call to single() fails unless the kiosk lists exactly one item for the issue.
     */
    private fun item(catalog: Int) = runBlocking { core.kioskRepository().getProvisional("reader", catalog) }.provisionalItems.single()

    /**
     * The helper runs on an IO thread of GlobalScope, so the test can drain the main looper while
     * it works; page and article are passed straight through.
     */
    private fun open(item: ProvisionalItem, page: Int = 0, article: String? = null): Job = GlobalScope.launch(Dispatchers.IO) {
        core.openCatalogHelper().openProvisionalOrDownload(PublicationTrackingSource.NewestIssue, item, DialogHelper(activity), page, article)
    }

    /**
     * This returns once the job has completed and no download runs.
     */
    private fun openAndWait(item: ProvisionalItem, page: Int = 0) = open(item, page).let { job -> settle { job.isCompleted } }

    private fun answer(job: Job, button: Int) {
        // The test waits for the helper's question before tapping, then waits for the job to end.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        settle { job.isCompleted }
    }

    /**
     * This is null when the issue has no row.
     */
    private fun stored(catalog: Int) = DatabaseHelper.getInstance().getCatalog("reader", catalog)

    /**
     * It counts the page_1 to page_3 images in the issue's folder, giving 3 when all are stored
     * and 0 after deletion.
     */
    private fun pagesInStorage(catalog: Int) = (1..3).count { Storage.getInstance().getFile("$catalog/page_$it.png").exists() }

    @Test
    fun anIssueNotStoredIsDownloadedAndOpensOnThePageAsked() {
        activity.signIn("kari@reader.invalid", "fjord42")
        // Issue 1002 is not yet stored, and page 2 is asked for.
        openAndWait(item(1002), page = 2)
        assertTrue(stored(1002)!!.isDownloaded())
        assertEquals(3, pagesInStorage(1002))
        // The recorded download status is 200.
        assertEquals(200, DownloadManager().getDownloadInfo("reader", 1002)!!.status)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, intent.component!!.className)
        // The intent carries the stored catalog and page 2.
        assertEquals(stored(1002), intent.getSerializableExtra("com.velrotor.reader.catalog"))
        assertEquals(2, intent.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
        // Building the spread shows the issue's title and page 2 of 3.
        val spread = Robolectric.buildActivity(SpreadActivity::class.java, intent).setup().get()
        assertEquals("Morning Post 2025-11-11", spread.findViewById<TextView>(R.id.spread_title).text.toString())
        assertEquals("Page 2 of 3", spread.findViewById<TextView>(R.id.spread_page).text.toString())
    }

    @Test
    fun aStoredIssueOpensAtOnce() {
        activity.signIn("kari@reader.invalid", "fjord42")
        val item = item(1001)
        openAndWait(item)
        shadowOf(activity).clearNextStartedActivities()
        // After the first open has stored the issue, requests are cleared, so the second open must
        // make none.
        server.requests.clear()
        openAndWait(item)
        assertEquals(SpreadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(emptyList<String>(), server.requests)
    }

    @Test
    fun onMobileDataTheQuestionComesFirstAndItsAnswersDoWhatTheySay() {
        activity.signIn("kari@reader.invalid", "fjord42")
        network(ConnectivityManager.TYPE_MOBILE)
        // Answering negative stores nothing and starts nothing.
        answer(open(item(2001)), DialogInterface.BUTTON_NEGATIVE)
        assertNull(stored(2001))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Answering neutral allows downloads on mobile data from then on, and also stores and
        // opens the issue.
        answer(open(item(2001)), DialogInterface.BUTTON_NEUTRAL)
        assertTrue(AppPrefs.get().isMobileDownloadAllowed())
        assertTrue(stored(2001)!!.isDownloaded())
        assertEquals(SpreadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewerIssueReplacesTheStoredOneWhenTheUserAgrees() {
        activity.signIn("kari@reader.invalid", "fjord42")
        openAndWait(item(1003))
        assertEquals(3, pagesInStorage(1003))
        // Opening 1013 while 1003 is stored asks first; a positive answer stores 1013 and removes
        // 1003 together with its pages.
        answer(open(item(1013)), DialogInterface.BUTTON_POSITIVE)
        assertTrue(stored(1013)!!.isDownloaded())
        assertNull(stored(1003))
        assertEquals(0, pagesInStorage(1003))
    }

    @Test
    fun aNewVersionOfAStoredIssueIsDownloadedOrTheStoredOneOpensAsTheUserChooses() {
        activity.signIn("kari@reader.invalid", "fjord42")
        openAndWait(item(1001))
        shadowOf(activity).clearNextStartedActivities()
        // A spreadVersion higher than the stored copy's asks first; a positive answer downloads
        // the issue again.
        answer(open(item(1001).copy(spreadVersion = 2)), DialogInterface.BUTTON_POSITIVE)
        assertEquals(2, stored(1001)!!.spreadVersion)
        assertEquals(3, pagesInStorage(1001))
        assertEquals(SpreadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Keeping the stored copy, a start article asked for opens as the start article.
        answer(open(item(1001).copy(spreadVersion = 3), article = "startArticleActivity"), DialogInterface.BUTTON_NEGATIVE)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.velrotor.reader.ArticleContentActivity", intent.component!!.className)
        // Only the start-article request reaches the reader; no article ref is passed.
        assertFalse(intent.hasExtra("extra_article_ref"))
    }

    @Test
    fun anIssueMissingOnTheServerFailsWithTheMessage() {
        activity.signIn("kari@reader.invalid", "fjord42")
        // Issue 3002 is not on the server.
        openAndWait(item(3002))
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertNull(stored(3002))
        // The failed download does not stay running.
        assertFalse(DownloadManager().isDownloading())
    }

    @Test
    fun anIssueOpensOnlyForASignedInUserHoldingItsTitleButTheDemoForAnyone() {
        // While signed out, issue 4301 still opens.
        openAndWait(item(4301))
        assertEquals(SpreadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // While signed out, issue 2001 is neither stored nor opened, and the same holds after
        // signing in as the second user.
        openAndWait(item(2001))
        assertNull(stored(2001))
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.signIn("ola@reader.invalid", "skog7")
        openAndWait(item(2001))
        assertNull(stored(2001))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Signed out through the login tab's dialog, and in again as a user holding the title.
        activity.openTab("loginbuy", emptyMap())
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Signing in as the first user again lets issue 2001 download and open.
        activity.signIn("kari@reader.invalid", "fjord42")
        openAndWait(item(2001))
        assertTrue(stored(2001)!!.isDownloaded())
        assertEquals(SpreadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
