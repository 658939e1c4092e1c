/*
 * Tests the live feed under Robolectric against StandInServer. It covers the tab's category pager
 * and detail screen, the row adapters, a stored page opened offline, and the fragment on empty and
 * unreachable feeds. It also covers the periodic worker that fills FeedCache and the RSS parser.
 * Work off the main thread is awaited with waitFor, which polls a condition, sleeps, runs the main
 * looper and fails after 10 seconds. page() selects a pager page and measures and lays out its
 * view at 1000 by 4000 px, so that its RecyclerView creates rows the tests can read and tap.
 * @Before starts the server for each test.
 */
package dk.velrotor.live_feed

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import cache.FeedCache
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.Moshi
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfigurationJsonAdapter
import com.velrotor.reader.base.parser.FullRSSParser
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.live_feed.job.LiveFeedWorker
import dk.velrotor.live_feed.tabbaritem.CategoryPagerAdapter
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LiveFeedTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StandInServer.start()
    }

    /**
     * Runs only what is already queued on the main looper, so background work must be awaited with
     * waitFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, condition: () -> Boolean) {
        // The condition is checked before any sleep, so one that already holds returns at once.
        // what names the wait that ran out when the assert fails.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            // The sleep gives background threads time, and idle then delivers what they posted to
            // the main thread.
            Thread.sleep(50)
            idle()
        }
    }

    private fun start(): UniverseActivity {
        // Setting up the splash screen starts the next screen. That Intent, taken from the splash
        // screen's shadow, builds UniverseActivity as the app's own start would.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        return Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup().get()
    }

    /** The views of a page the pager shows, laid out. */
    private fun page(pager: ViewPager, position: Int): View {
        pager.currentItem = position
        idle()
        // After selecting the page and idling, instantiateItem on a FragmentStatePagerAdapter
        // returns the fragment it holds for that position.
        val view = ((pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, position) as androidx.fragment.app.Fragment).requireView()
        // The width is exactly 1000 and the height unspecified (spec 0). A 1000 by 4000 layout
        // follows, giving the list room to create rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        view.layout(0, 0, 1000, 4000)
        return view
    }

    /**
     * Only children the list has laid out count, so a row list is read after page() has laid out
     * the page.
     */
    private fun rows(page: View) = page.findViewById<RecyclerView>(LiveFeedIds.recyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    @Test
    fun tabShowsEachCategoryNewestFirstAndATapOpensTheItemsPagesToSwipeThrough() {
        val main = start()
        main.openTab("live_feed", emptyMap())
        idle()
        // The cast fails the test if the container shows any fragment other than the live feed
        // tab.
        val tab = main.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container) as LiveFeedFragment
        val pager = tab.requireView().findViewById<ViewPager>(LiveFeedIds.liveFeedViewPager)
        // The pager makes one page per category, so a count above zero means the feed has been
        // loaded and grouped.
        waitFor("the feed loads") { (pager.adapter?.count ?: 0) > 0 }
        val tabs = tab.requireView().findViewById<TabLayout>(LiveFeedIds.liveFeedTabLayout)
        assertEquals(listOf("Sport", "News", "Culture"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(listOf(listOf("Marathon route announced", "Home side wins the derby 2-1"),
            listOf("Council agrees on new school", "Harbour bridge closes for repairs", "Ferry timetable changes in May"),
            listOf("Open-air concert moves indoors")),
            (0..2).map { rows(page(pager, it)).map { row -> row.findViewById<TextView>(LiveFeedIds.rssTitle).text.toString() } })

        shadowOf(app).clearNextStartedActivities()
        // Taps the first Sport row.
        rows(page(pager, 0))[0].performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LiveFeedDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(LiveFeedDetailActivity::class.java, intent).setup().get()
        val detailPager = detail.findViewById<ViewPager>(LiveFeedIds.rss_pager)
        // A lambda: each call selects and lays out detail page i, then reads the URL its WebView
        // was last told to load.
        val url = { i: Int -> shadowOf(page(detailPager, i).findViewById<WebView>(LiveFeedIds.webView)).lastLoadedUrl }
        assertEquals("http://localhost:8089/live_feed/articles/marathon", url(0))
        assertEquals("http://localhost:8089/live_feed/articles/derby", url(1))
        assertEquals(1, detailPager.currentItem)
        // Opening the detail pages must start no further activity.
        assertNull(shadowOf(app).nextStartedActivity)

        // Tapped again, the item's pages are those of its category alone, once each.
        rows(page(pager, 0))[0].performClick()
        // Only the two Sport items are passed. The second tap must not add to or repeat the list
        // from the first.
        assertEquals(2, (shadowOf(app).nextStartedActivity.getSerializableExtra("extra_rss_list") as List<*>).size)
        // A refresh gives the tabs of the new items alone.
        (pager.adapter as CategoryPagerAdapter).updateItems(listOf(rss("a", "Sport"), rss("b", "News")))
        assertEquals(2, pager.adapter!!.count)
    }

    /**
     * Builds an item whose link points at the server. Its title, which defaults to the id, is
     * passed in two places, so a null title leaves both empty.
     */
    private fun rss(id: String, category: String = "News", date: String? = null, title: String? = id) =
        FullRSS(id, title, title, "http://localhost:8089/live_feed/articles/$id", null, 0, 0, category, date, null)

    @Test
    fun aRowBoundAgainShowsNothingOfItsEarlierItem() {
        val dated = rss("a", date = "Sat, 02 May 2024 14:20:00 +0200")
        val bare = rss("b", title = null)
        val tab = dk.velrotor.live_feed.tabbaritem.LiveFeedAdapter(null).apply { submitList(listOf(dated, bare)) }
        // One holder is bound to the dated item and then to the bare one. Any text still shown
        // after the second bind can only come from the first.
        val row = tab.onCreateViewHolder(FrameLayout(app), 2)
        tab.onBindViewHolder(row, 0)
        tab.onBindViewHolder(row, 1)
        // Title, body and date must all be empty after binding the item that has none of them.
        assertEquals(listOf("", "", ""), listOf(LiveFeedIds.rssTitle, LiveFeedIds.rssBody, LiveFeedIds.rssDate).map { row.itemView.findViewById<TextView>(it).text.toString() })
        // Parsing "{}" gives a module configuration with every field at its default.
        val config = LiveFeedModuleConfigurationJsonAdapter(Moshi.Builder().build()).fromJson("{}")!!
        // Unqualified, LiveFeedAdapter resolves to the one in this test's package, the module's
        // list. It is not the one from tabbaritem used above.
        val module = LiveFeedAdapter(null, config).apply { submitList(listOf(dated, bare)) }
        val teaser = module.onCreateViewHolder(FrameLayout(app), 0)
        module.onBindViewHolder(teaser, 0)
        module.onBindViewHolder(teaser, 1)
        // The teaser's date must not keep the date of the first item.
        assertEquals("", teaser.itemView.findViewById<TextView>(LiveFeedIds.teaserDate).text.toString())
    }

    @Test
    fun aTeaserTappedAfterAnItemCameAboveItPassesItsNewPosition() {
        val taps = ArrayList<Int>()
        val config = LiveFeedModuleConfigurationJsonAdapter(Moshi.Builder().build()).fromJson("{}")!!
        val adapter = LiveFeedAdapter(object : LiveFeedAdapter.OnItemClickListener {
            override fun onItemClick(item: FullRSS, position: Int) { taps += position }
        }, config)
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        // layout() measures and lays out the list at 1000 by 4000, so it creates and binds rows
        // for the current items.
        val layout = { list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 1000, 4000) }
        adapter.submitList(listOf(rss("a"), rss("b")))
        layout()
        // An item is inserted above the two, and the test waits until the adapter holds all three
        // before laying out again.
        adapter.submitList(listOf(rss("new"), rss("a"), rss("b")))
        waitFor("the new list is taken") { adapter.itemCount == 3 }
        layout()
        (0 until list.childCount).map { list.getChildAt(it) }.last().performClick()
        assertEquals(listOf(2), taps)
    }

    @Test
    fun aStoredItemOpenedOfflineShowsItsStoredPageWithoutImages() {
        val item = rss("stored")
        // The stored page, which includes an image, is written under the item's storageKey, with
        // its parent directories made first.
        Storage.getInstance().getFile(item.storageKey).apply { parentFile!!.mkdirs() }.writeText("<p>Kept<img src=\"a.png\"></p>")
        // No active network, so the detail screen opens offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val intent = Intent(app, LiveFeedDetailActivity::class.java).putExtra("extra_rss_list", arrayListOf(item))
        val detail = Robolectric.buildActivity(LiveFeedDetailActivity::class.java, intent).setup().get()
        val web = page(detail.findViewById(LiveFeedIds.rss_pager), 0).findViewById<WebView>(LiveFeedIds.webView)
        // The stored HTML must be loaded with its img element removed.
        assertEquals("<p>Kept</p>", shadowOf(web).lastLoadDataWithBaseURL?.data)
    }

    @Test
    fun anEmptyFeedHidesTheTabsAndAnUnreachableOneChangesNothing() {
        val main = start()
        // An item's page holds no items: read as a feed, it is an empty one.
        for ((path, tabsShown) in listOf("/live_feed/articles/derby" to View.GONE, "/live_feed/none" to View.VISIBLE)) {
            val fragment = LiveFeedFragment.newInstance("http://localhost:8089$path")
            main.supportFragmentManager.beginTransaction().replace(ViewIds.module_fragment_container, fragment).commitNow()
            val tabs = fragment.requireView().findViewById<TabLayout>(LiveFeedIds.liveFeedTabLayout)
            // Waits first for the request to reach the server, then for the tabs to take the
            // visibility expected for that path.
            waitFor("the feed is asked for") { server.requests.contains(path) }
            waitFor("the answer is taken") { tabs.visibility == tabsShown }
            // A further 200 ms and an idle, so anything applied late after the answer is in place
            // before the checks.
            Thread.sleep(200)
            idle()
            // In both cases the progress bar stays visible and the pager has no pages.
            assertEquals(View.VISIBLE, fragment.requireView().findViewById<ProgressBar>(LiveFeedIds.liveFeedProgressBar).visibility)
            assertEquals(0, fragment.requireView().findViewById<ViewPager>(LiveFeedIds.liveFeedViewPager).adapter!!.count)
            assertEquals(tabsShown, tabs.visibility)
        }
    }

    @Test
    fun periodicWorkerFetchesTheFeedIntoTheCache() {
        // The cache is shared across tests, so it is cleared and only this test's worker run can
        // fill it.
        FeedCache.FeedCacheStore.clear()
        // As on a device: WorkManager runs work in the app's main process, on a validated network.
        app.applicationInfo.processName = app.packageName
        val network = app.getSystemService(ConnectivityManager::class.java)
        network.getNetworkCapabilities(network.activeNetwork)!!.let { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        val request = PeriodicWorkRequestBuilder<LiveFeedWorker>(15, TimeUnit.MINUTES)
            .setInputData(workDataOf("URL_LIVE_FEED_SELECTED" to "http://localhost:8089/live_feed/rss"))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build()
        // WorkManager is one per process: a live feed module of an earlier test may have made it on that test's app.
        val configuration = Configuration.Builder().build()
        // setDelegate makes this instance the one that getInstance returns, so the enqueue below
        // reaches it.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        WorkManager.getInstance(app).enqueue(request)
        // Waits until the worker has put items into the cache.
        waitFor("the worker runs") { FeedCache.FeedCacheStore.getItems().isNotEmpty() }
        // Items of all three categories are cached together in one list, in this order.
        assertEquals(listOf("Marathon route announced", "Council agrees on new school", "Open-air concert moves indoors",
            "Harbour bridge closes for repairs", "Home side wins the derby 2-1", "Ferry timetable changes in May"),
            FeedCache.FeedCacheStore.getItems().map { it.title })
    }

    @Test
    fun parserLeavesTheFieldsAnItemLacksEmpty() {
        // Parses a feed whose only item holds nothing but a title.
        val item = FullRSSParser("<rss><channel><item><title>Only a title</title></item></channel></rss>".byteInputStream()).fullRSSItems.single()
        assertEquals("Only a title", item.title)
        // The absent fields come out as follows: category and publishedDateTime are empty strings,
        // pubDate and image stay null, and the image width is 0.
        assertEquals("", item.category)
        assertNull(item.pubDate)
        assertEquals("", item.publishedDateTime)
        assertNull(item.image)
        assertEquals(0, item.imageSize.width)
    }
}
