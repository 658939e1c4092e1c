/*
 * Tests deep links by opening them the way another app does. The link goes to the activity its
 * scheme resolves to, and that activity starts the main screen. The tests then read the intents
 * the main screen starts, its toasts, its tab parameters and the fragment it shows. A connected
 * Wi-Fi network is faked before each test so code that checks connectivity goes ahead. Waits run
 * until a condition holds and no download is in progress.
 */
package com.velrotor.reader.base.parsers

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadManager
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import dk.velrotor.news_modules.idleMainLooper
import dk.velrotor.news_modules.startMainScreen
import dk.velrotor.news_modules.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** Links of the app's scheme, opened from outside: the launcher takes them to the main screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        StandInServer.start()
        // Sets a connected Wi-Fi network as the active one.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Like a plain wait, but it also waits for DownloadManager to finish, so no download is still
     * running when the assertions read the database. It fails after about 500 polls 10 ms apart.
     */
    private fun settle(done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done() && !DownloadManager().isDownloading()) return
            Thread.sleep(10)
        }
        throw AssertionError("still busy")
    }

    /** Opens [link] as another app does: through the activity its scheme resolves to. */
    private fun open(link: String): UniverseActivity {
        // setPackage limits the lookup to this app's own activities.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        // Finds the activity declared for the link's scheme; !! fails the test if none is
        // declared.
        val launcher = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<android.app.Activity>, view).setup().get()
        // The launcher hands on to the main screen through the intent it started; idling lets the
        // main screen act on the link.
        return Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            .also { idle() }
    }

    /** The catalog screen the main screen started, if any. */
    private fun spread(main: UniverseActivity) =
        generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == SpreadActivity::class.java.name }

    @Test
    fun aLinkToAnIssueOfATitleAndDateOpensItOnThePage() {
        startMainScreen().signIn("kari@reader.invalid", "fjord42")
        val main = open("areader://reader/titles/reader/morning/dates/2025-11-11/pages/2")
        var intent: Intent? = null
        // The found intent is kept because a second call to spread would not see it again.
        settle { intent = intent ?: spread(main); intent != null }
        // The title and date of the link resolve to catalog 1002, which is stored and passed whole
        // to the catalog screen.
        assertEquals(DatabaseHelper.getInstance().getCatalog("reader", 1002), intent!!.getSerializableExtra("com.velrotor.reader.catalog"))
        // The page number comes from the link's last path segment.
        assertEquals(2, intent!!.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
        assertEquals("Deeplink", intent!!.getStringExtra("publication_tracking_source"))
    }

    @Test
    fun aLinkToADateWithoutAnIssueSaysItCannotBeOpened() {
        val main = open("areader://reader/titles/reader/morning/dates/2020-01-01")
        settle { ShadowToast.getTextOfLatestToast() == "The link could not be opened" }
        assertNull(spread(main))
        // No issue exists for that date, so nothing is downloaded.
        assertNull(DatabaseHelper.getInstance().getCatalog("reader", 1001))
    }

    @Test
    fun linksToATitleASearchAndAPodcastHandTheirTabTheirParameters() {
        // An archive link hands the tab the title and a goto value as its parameters.
        assertEquals(mapOf("title" to "reader/morning", "goto" to "archive"), open("areader://reader/titles/reader/morning/archive").pages)
        // The kiosk's search module searches the query; the title stays for the tab.
        val search = open("areader://reader/search?query=budget&title=reader/evening")
        idleMainLooper(10) { search.findViewById<TextView?>(R.id.search_count)?.text == "2 hits" }
        val hits = search.findViewById<RecyclerView>(R.id.search_results).children
        assertEquals(listOf("Council budget agreed, corrected", "Council budget agreed"),
            hits.map { it.findViewById<TextView>(R.id.search_result_title).text.toString() }.toList())
        assertEquals(mapOf("title" to "reader/evening"), search.pages)
        // The podcast tab takes the id and opens that podcast's episodes.
        val podcast = generateSequence { shadowOf(open("areader://reader/open?podcast=42")).nextStartedActivity }
            .first { it.component?.className == PodcastOverviewActivity::class.java.name }
        assertEquals("42", podcast.getStringExtra(PodcastOverviewActivity.PODCAST_ID))
    }

    @Test
    fun linksToAnArticleOrALatestIssueAndOnesWithAWordForANumberAreTaken() {
        // An article is <page>/<article id>; a page or a view that is no number is not taken.
        open("areader://reader/titles/reader/morning/dates/2025-11-11/articles/1/1002-1")
        assertTrue(ShadowToast.showedToast("Opening the article"))
        open("areader://reader/titles/reader/morning/dates/2025-11-11/pages/two")
        assertTrue(ShadowToast.showedToast("Opening the issue of the selected date"))
        open("areader://reader/open?view=news")
        // A path ending in "latest" maps to the open argument with the customer or title, plus any
        // page that follows it.
        assertEquals(mapOf("argument" to "open", "customer" to "reader"), parseDeepLinkPath("/customer/reader/latest"))
        assertEquals(mapOf("argument" to "open", "title" to "reader/morning", "page" to "2"), parseDeepLinkPath("/titles/reader/morning/latest/pages/2"))
    }

    @Test
    fun aLinkToAViewOpensTheTabWithThatId() {
        val main = open("areader://reader/open?view=5")
        // The view id in the query selects the tab, here the live feed.
        assertTrue(main.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container) is LiveFeedFragment)
    }
}
