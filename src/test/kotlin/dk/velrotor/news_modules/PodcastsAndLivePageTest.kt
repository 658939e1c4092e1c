/*
 * Checks the kiosk's "Podcasts & live" page. The podcast module lists podcasts and a tap opens
 * one; the live feed module lists items newest first and a tap opens their detail. The tests also
 * check what happens when a feed cannot be loaded. openPage() starts the main screen, opens the
 * kiosk and selects the page by its title. rows() then measures and lays out the page's
 * RecyclerView so its children exist. Tests that make a route answer 503 register the normal
 * routes again in finally, so later tests on the same server get the usual answers.
 */
package dk.velrotor.news_modules

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.AutoDownloadWorker
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.LiveFeedRoutes
import standin.PodcastRoutes
import standin.StandInResponse
import standin.StandInServer
import java.util.concurrent.TimeUnit

/** The kiosk's "Podcasts & live" page: the podcast module and the live feed module. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PodcastsAndLivePageTest {

    private lateinit var server: StandInServer
    private lateinit var activity: UniverseActivity
    private val tab get() = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        // Kept so that tests can replace its routes and check which paths it was asked for.
        server = StandInServer.start()
        // Items an earlier test's background refresh left in the shared feed cache.
        cache.FeedCache.FeedCacheStore.clear()
    }

    /** Starts the app and shows the kiosk's "Podcasts & live" page. */
    private fun openPage() {
        activity = startMainScreen()
        // Opens the kiosk explicitly rather than relying on the first tab being selected.
        activity.openTab("kiosk", emptyMap())
        idle()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.pages_tab_layout)
        // Finds the page by its title rather than by index; first{} fails if no tab has that
        // title.
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "Podcasts & live" })!!.select()
        idle()
    }

    @After
    fun backToTheKiosk() {
        activity.backToFirstTab()
    }

    /**
     * Each wait lasts five seconds at most.
     */
    private fun idle(until: () -> Boolean = { true }) = idleMainLooper(5, until)

    /** The module rows of the page, laid out. */
    private fun rows(): List<View> {
        val pager = tab.requireView().findViewById<ViewPager2>(R.id.pages_view_pager)
        val list = tab.childFragmentManager.findFragmentByTag("f" + pager.currentItem)!!.requireView().findViewById<RecyclerView>(IdRes.recyclerView)
        // A MeasureSpec of 0 is UNSPECIFIED, so the height is unbounded. Measuring at 1080 px and
        // laying out 4000 px tall makes the RecyclerView create a child for every row that fits,
        // since nothing else lays the list out here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Reads a list nested inside a module row, such as its podcasts or teasers; only children that
     * list has laid out are counted.
     */
    private fun items(row: View, listId: Int): List<View> =
        row.findViewById<RecyclerView>(listId).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun podcastModuleShowsTheFirstPodcastsAndATapOpensItsEpisodes() {
        openPage()
        // Row 0 is the podcast module and row 1 is the live feed.
        idle { rows().size == 2 }
        val podcasts = rows()[0]
        assertEquals("Our podcasts", podcasts.text(com.velrotor.reader.R.id.podcast_module_title))
        val shown = items(podcasts, com.velrotor.reader.R.id.audio_list)
        assertEquals(listOf("Morning briefing" to "2 episodes"),
            shown.map { it.text(com.velrotor.reader.R.id.audio_item_title) to it.text(com.velrotor.reader.R.id.audio_item_detail) })
        shadowOf(activity).clearNextStartedActivities()
        shown[0].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PodcastOverviewActivity::class.java.name, opened.component!!.className)
        assertEquals("morning", opened.getStringExtra(PodcastOverviewActivity.PODCAST_ID))
    }

    @Test
    fun liveFeedModuleShowsTheFeedNewestFirstAndATapOpensThatItemsDetail() {
        openPage()
        // The feed loads in the background, so the wait also needs its teasers to be present.
        idle { rows().size == 2 && items(rows()[1], LiveFeedIds.liveFeedRecyclerView).isNotEmpty() }
        val feed = rows()[1]
        assertEquals("Live news", feed.text(LiveFeedIds.liveFeedTitle))
        val teasers = items(feed, LiveFeedIds.liveFeedRecyclerView)
        assertEquals(listOf("Marathon route announced", "Council agrees on new school", "Open-air concert moves indoors"),
            teasers.take(3).map { it.text(LiveFeedIds.teaserTitle) })
        // An item without an image shows none; one with an image shows it.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), teasers.take(3).map { it.findViewById<ImageView>(LiveFeedIds.teaserImage).visibility })

        // The detail screen's intent is read back from the application's shadow, so it is cleared
        // there.
        app.clearNextStartedActivities()
        teasers[2].performClick()
        val opened = app.nextStartedActivity
        assertEquals(LiveFeedDetailActivity::class.java.name, opened.component!!.className)
        // The intent carries the index of the tapped item, 2, alongside the whole feed list.
        assertEquals(2, opened.getIntExtra("position_livefeed_clicked", -1))
        @Suppress("UNCHECKED_CAST")
        val list = opened.getSerializableExtra("extra_rss_list") as List<FullRSS>
        assertEquals("Open-air concert moves indoors", list[2].title)
    }

    @Test
    fun podcastsThatCannotBeHadLeaveThePodcastModuleOut() {
        // The podcast list answers 503 for this test only.
        server.route("/audio/podcasts") { StandInResponse.text("unavailable", 503) }
        try {
            openPage()
            // With no podcast module, the live feed becomes row 0.
            idle { rows().isNotEmpty() && items(rows()[0], LiveFeedIds.liveFeedRecyclerView).isNotEmpty() }
            // The sleep and a second idle give late background results, such as the failed podcast
            // load, time to reach the page before the check.
            Thread.sleep(300)
            idle()
            assertEquals(listOf("Live news"), rows().map { it.text(LiveFeedIds.liveFeedTitle) })
        } finally {
            PodcastRoutes.register(server)
        }
    }

    @Test
    fun aModuleWithAColourNameAndAnEncodedFeedAddressShowsItsTeasersAndLeavingItKeepsOtherWork() {
        activity = startMainScreen()
        // Unrelated work is queued a day ahead; it must still be ENQUEUED at the end.
        val other = OneTimeWorkRequestBuilder<AutoDownloadWorker>().setInitialDelay(1, TimeUnit.DAYS).build()
        WorkManager.getInstance(activity).enqueue(other)
        // The 3000-high spacer gives the list room to scroll the feed module out of sight; the
        // feed address has a percent-encoded query.
        val fragment = activity.showModules(
            """{"type": "VLModuleLiveFeed", "moduleBackgroundColor": "grape", "rss_url": "http://localhost:8089/live_feed/rss?edition=east%20side"}""",
            """{"type": "VLModuleSpacer", "size": 3000}"""
        )
        val list = fragment.requireView().findViewById<RecyclerView>(IdRes.recyclerView)
        // A lambda, so each call re-reads the list; the row appears only after loading.
        val teasers = { if (list.childCount == 0) emptyList() else items(list.getChildAt(0), LiveFeedIds.liveFeedRecyclerView) }
        idle { teasers().isNotEmpty() }
        assertEquals("Marathon route announced", teasers()[0].text(LiveFeedIds.teaserTitle))
        // Scrolled out of sight, the module cancels its own refresh alone.
        list.scrollBy(0, 8000)
        idle()
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(activity).getWorkInfoById(other.id).get().state)
    }

    @Test
    fun aFeedThatCannotBeHadStopsNothing() {
        val crashes = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects exceptions that are uncaught on any thread, so a crash on a background thread
        // shows in the assertion instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        server.route("/live_feed/rss") { StandInResponse.text("unavailable", 503) }
        try {
            openPage()
            // Waits until the server has seen a request for the feed, so the failure has really
            // happened.
            idle { server.requests.contains("/live_feed/rss") }
            Thread.sleep(300)
            idle()
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // Puts back the earlier handler and the feed route, even when the assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(handler)
            LiveFeedRoutes.register(server)
        }
    }
}
