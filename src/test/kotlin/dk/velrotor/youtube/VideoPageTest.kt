package dk.velrotor.youtube

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.modules.VLModuleContainerViewModel
import dk.velrotor.demo.DemoFragment
import dk.velrotor.dfp.DFPModule
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import standin.StandInServer
import youtubedata.YoutubeDataLoader
import dk.velrotor.youtube.tabbar.YoutubeFragment
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import youtubedata.YoutubeItemParser
import java.time.Duration
import dk.velrotor.news_modules.startMainScreen
import dk.velrotor.news_modules.backToFirstTab

/** The kiosk's Video page (YouTube, demo and DFP modules) and the YouTube and demo tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class VideoPageTest {

    private lateinit var server: StandInServer
    private lateinit var activity: UniverseActivity
    /**
     * A getter, not a stored value, because openTab and back navigation replace the fragment in
     * the container.
     */
    private val tab get() = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!

    @Before
    fun start() {
        server = StandInServer.start()
        activity = startMainScreen()
        // ConnectivityManager reports a connected Wi-Fi network, so code that checks for a
        // connection sees one.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        idle()
        // Clearing the queue means nextStartedActivity only returns activities that a test starts
        // itself.
        shadowOf(activity).clearNextStartedActivities()
    }

    @After
    fun backToTheKiosk() {
        activity.backToFirstTab()
    }

    /** Runs the main looper until [until], laying out [list] again as its rows fill in. */
    private fun idle(list: View? = null, until: () -> Boolean = { true }) {
        // Each pass sleeps 10 ms of real time so background threads can run, then advances the
        // paused main looper by 20 ms, for at most 20 seconds.
        val deadline = System.currentTimeMillis() + 20000
        // do-while makes at least one pass even when the condition already holds; with the default
        // condition the call makes one pass plus the final 200 ms.
        do {
            Thread.sleep(10)
            list?.requestLayout()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        } while (!until() && System.currentTimeMillis() < deadline)
        // After the condition holds, 200 more ms of looper time let work posted in the meantime
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** The texts of every row of [list], laid out large enough to hold them all. */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        // An exact 4000 by 4000 size lets the RecyclerView lay out every row as a child; at its
        // normal size childCount counts only the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 4000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /** The Video page's module list and its fragment. */
    private fun videoPage(): Pair<androidx.fragment.app.Fragment, RecyclerView> {
        idle { tab.view?.findViewById<TabLayout>(R.id.pages_tab_layout) != null }
        // Index 6 is the seventh tab, the Video page.
        tab.requireView().findViewById<TabLayout>(R.id.pages_tab_layout).getTabAt(6)!!.select()
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // position, so "f6" is the Video page.
        idle { tab.childFragmentManager.findFragmentByTag("f6")?.view != null }
        val page = tab.childFragmentManager.findFragmentByTag("f6")!!
        assertEquals(6, tab.requireView().findViewById<ViewPager2>(R.id.pages_view_pager).currentItem)
        return page to page.requireView().findViewById(IdRes.recyclerView)
    }

    /**
     * Returns the first laid-out child that contains a view with the id, or null when no such row
     * is on screen.
     */
    private fun row(list: RecyclerView, id: Int): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(id) != null }

    @Test
    fun youtubeModuleAndTabListThePlaylistsVideosAndATapPlaysOne() {
        val (_, list) = videoPage()
        // Waits until the module's inner list holds the 4 playlist videos.
        idle(list) { row(list, R.id.rv_module_list_youtube)?.findViewById<RecyclerView>(R.id.rv_module_list_youtube)?.adapter?.itemCount == 4 }
        val module = row(list, R.id.rv_module_list_youtube)!!
        assertTrue(server.requests.contains("/youtube/v3/playlistItems?part=snippet&maxResults=25&playlistId=PLreaderVideos"))
        assertEquals("Latest videos", module.findViewById<TextView>(R.id.tv_youtube_title_list).text)
        val videos = module.findViewById<RecyclerView>(R.id.rv_module_list_youtube)
        assertEquals(listOf("Harbour bridge opening", "Match highlights", "Snow forecast", "Council budget vote"), texts(videos, R.id.youtube_item_title))
        // Tapping the second video starts an ACTION_VIEW intent for that video's watch URL.
        videos.getChildAt(1).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=rdr0000002"), play.data)

        // "See more" opens the tab, which lists the whole playlist.
        module.findViewById<TextView>(R.id.tv_youtube_see_more).performClick()
        // The tab lists all 6 playlist videos, two more than the module shows.
        idle { tab.childFragmentManager.findFragmentById(R.id.youtube_fragment)?.view?.findViewById<RecyclerView>(R.id.youtube_recycler_view)?.adapter?.itemCount == 6 }
        assertEquals("Videos", tab.requireView().findViewById<Toolbar>(R.id.youtube_toolbar_menu).title)
        val all = tab.childFragmentManager.findFragmentById(R.id.youtube_fragment)!!.requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view)
        assertEquals(listOf("Harbour bridge opening", "Match highlights", "Snow forecast", "Council budget vote", "Coastal walk", "Winter soup"),
            texts(all, R.id.youtube_item_title))
        all.getChildAt(5).performClick()
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=rdr0000006"), shadowOf(activity).nextStartedActivity.data)
        // The list goes with its tab.
        activity.openTab("demo", emptyMap())
        idle()
        // Opening another tab removes the YouTube fragment from the activity.
        assertTrue(activity.supportFragmentManager.fragments.none { it is YoutubeFragment })
    }

    @Test
    fun aPlaylistNotLoadedOrWithoutVideosGivesAnEmptyList() {
        // A playlist with no cached response parses to an empty list.
        assertEquals(emptyList<Any>(), YoutubeItemParser().parse("PLnothingLoaded"))
        // The cache directory may not exist yet, so it is created before the empty response is
        // written.
        YoutubeDataLoader.cacheFile("PLempty").apply { parentFile!!.mkdirs() }.writeText("""{"kind": "youtube#playlistItemListResponse", "items": []}""")
        assertEquals(emptyList<Any>(), YoutubeItemParser().parse("PLempty"))
    }

    @Test
    fun demoTabAndModuleShowTheDemoIssueAndATapOpensIt() {
        activity.openTab("demo", emptyMap())
        // The test waits for the card's click listener, which is what it uses as the sign that the
        // issue has loaded.
        idle { (tab as? DemoFragment)?.view?.findViewById<View>(R.id.demo_card)?.hasOnClickListeners() == true }
        assertEquals("Try the paper", tab.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        tab.requireView().findViewById<View>(R.id.demo_card).performClick()
        idle { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, opened.component!!.className)
        // The started SpreadActivity receives a ProvisionalItem whose payload names the demo
        // issue.
        assertEquals("reader/4301", (opened.getSerializableExtra("com.velrotor.reader.provisional") as com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem).payload)

        // Back leaves the demo tab for the kiosk, where the Video page's demo module is checked
        // next.
        activity.onBackPressedDispatcher.onBackPressed()
        val (_, list) = videoPage()
        idle(list) { row(list, R.id.contentLayout)?.findViewById<View>(R.id.contentLayout)?.hasOnClickListeners() == true }
        val demo = row(list, R.id.contentLayout)!!
        assertEquals("Try the paper", demo.findViewById<TextView>(R.id.titleView).text)
        assertEquals(View.VISIBLE, demo.findViewById<View>(R.id.adContainer).visibility)
        demo.findViewById<View>(R.id.contentLayout).performClick()
        idle { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(SpreadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDemoTabLeftBeforeItsIssueCameAndATitleColourNotAColourAreNoCrash() {
        // The handler rethrows, so an uncaught exception on this thread fails the test.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        try {
            // The demo tab is opened and left at once, and 75 rounds of 20 ms sleeps with looper
            // idles then let its late load finish after the tab is gone.
            activity.openTab("demo", emptyMap())
            shadowOf(Looper.getMainLooper()).idle()
            activity.onBackPressedDispatcher.onBackPressed()
            repeat(75) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }

            // "sea blue" is not a parseable colour; single() requires exactly one demo module on
            // the seventh page of the first tab-bar item.
            AppConfig.getInstance().tabbarConfiguration.tabbarItems[0].pages!![6].modules!!.filterIsInstance<DemoModuleConfiguration>().single().moduleTitleColor = "sea blue"
            val (_, list) = videoPage()
            idle(list) { row(list, R.id.contentLayout)?.findViewById<View>(R.id.contentLayout)?.hasOnClickListeners() == true }
            assertEquals("Try the paper", row(list, R.id.contentLayout)!!.findViewById<TextView>(R.id.titleView).text)
        } finally {
            // The handler is cleared so it does not carry over into later tests.
            Thread.currentThread().uncaughtExceptionHandler = null
        }
    }

    @Test
    fun dfpModuleRequestsItsUnitAndStaysHiddenWithoutAnAd() {
        val (page, list) = videoPage()
        idle(list) { row(list, R.id.rv_module_list_youtube) != null && row(list, R.id.contentLayout) != null }
        // The page's VLModuleContainerViewModel holds the module objects, and exactly one of them
        // must be a DFP module.
        val dfp = ViewModelProvider(page).get(VLModuleContainerViewModel::class.java).listOfModules.filterIsInstance<DFPModule>().single()
        val adView = DFPModule::class.java.getDeclaredField("publisherAdView").apply { isAccessible = true }.get(dfp) as PublisherAdView
        // The ad unit is set once the module's row is bound, so the test waits for it.
        idle(list) { adView.adUnitId != null }
        assertEquals("/1234567/reader/video_banner", adView.adUnitId)
        // No ad server answers: the load fails and the module takes no row.
        adView.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
        idle(list)
        assertEquals(null, row(list, R.id.ad_view))
        // Only the YouTube and demo rows remain as children, so the DFP module takes no row.
        assertEquals(2, list.childCount)
        // Had an ad come, the module would show it in its row.
        (adView.adListener as AdListener).onAdLoaded()
        idle(list) { row(list, R.id.ad_view) != null }
        assertEquals(View.VISIBLE, row(list, R.id.ad_view)!!.findViewById<View>(R.id.ad_view).visibility)
    }

    @Test
    fun aNativeAdComingAfterItsRowWasHiddenShowsInIt() {
        val (page, list) = videoPage()
        val dfp = ViewModelProvider(page).get(VLModuleContainerViewModel::class.java).listOfModules.filterIsInstance<DFPModule>().single()
        // The holder is created and bound outside the list, so its views can be checked directly.
        val holder = dfp.createViewHolder(LayoutInflater.from(activity), list)
        dfp.bindViewHolder(holder, 0)
        // Bound with no ad yet, the ad view is hidden.
        assertEquals(View.GONE, holder.adView.visibility)
        // A dynamic proxy stands for the ad: getText("Headline") returns the headline and every
        // other call returns null, and args is only read for getText, because && stops first.
        val ad = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeCustomTemplateAd::class.java)) { _, method, args ->
            if (method.name == "getText" && args[0] == "Headline") "Ferry timetable" else null
        } as NativeCustomTemplateAd
        // The private field is set as if the ad had arrived after the first bind, so the rebind
        // below has to show it.
        DFPModule::class.java.getDeclaredField("nativeAd").apply { isAccessible = true }.set(dfp, ad)
        dfp.bindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.adView.visibility)
        assertEquals("Ferry timetable", holder.textView.text.toString())
    }
}
