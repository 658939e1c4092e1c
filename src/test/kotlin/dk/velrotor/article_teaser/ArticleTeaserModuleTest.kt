/*
 * Runs the app under Robolectric against StandInServer, signed in and on Wi-Fi, and tests the
 * article teaser module. The first test selects the kiosk's "Teasers" tab and reads the page's
 * four teaser rows in order. It then plays one narration through ShadowMediaPlayer and checks the
 * extras of the screen that a tap starts. The second test builds a page of two teaser modules
 * through showModules and calls the swipe-refresh listener through reflection. It counts the
 * narrated-list requests the server saw and, with provisionals answered 503, checks that the
 * spinner stops. After each test, @After calls backToFirstTab.
 */
package dk.velrotor.article_teaser

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import dk.velrotor.news_modules.showModules
import dk.velrotor.news_modules.startMainScreen
import dk.velrotor.news_modules.backToFirstTab
import dk.velrotor.news_modules.idleMainLooper
import dk.velrotor.news_modules.signIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ArticleTeaserModuleTest {

    private lateinit var activity: UniverseActivity
    private val tab get() = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!
    /**
     * The starts of the article screen are read from the application's shadow, not the activity's.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        // The returned server is not kept here, because the second test calls start() again to
        // read its requests and add routes.
        standin.StandInServer.start()
        activity = startMainScreen()
        activity.signIn("kari@reader.invalid", "fjord42")
        // The active network is set before the first idle, so the loading that follows runs with a
        // connected Wi-Fi network.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        idle()
    }

    @After
    fun backToTheKiosk() {
        activity.backToFirstTab()
    }

    /**
     * Every wait in this class allows 10 seconds and stops as soon as until holds.
     */
    private fun idle(until: () -> Boolean = { true }) = idleMainLooper(10, until)

    /** The "Teasers" page of the kiosk. */
    private fun page(): View {
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id. Here that is
        // the current position, so the lookup finds the shown page.
        val pager = tab.requireView().findViewById<ViewPager2>(dk.velrotor.news_modules.R.id.pages_view_pager)
        return tab.childFragmentManager.findFragmentByTag("f" + pager.currentItem)!!.requireView()
    }

    /**
     * This is nullable so that waits can poll before the page has its list, and the safe calls in
     * the waits rely on that.
     */
    private val teasers get() = page().findViewById<RecyclerView?>(R.id.provisional_article_recycler)

    /** The row of the teaser at [position], scrolled into view. */
    private fun teaser(position: Int): View {
        // scrollToPosition only asks for a layout, so the wait lets the layout run until a holder
        // exists for that position.
        teasers!!.scrollToPosition(position)
        idle { teasers!!.findViewHolderForAdapterPosition(position) != null }
        return teasers!!.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theIssuesTeasersShowInPriorityOrderATapOpensTheArticleAndTheFooterPlaysItsNarration() {
        val tabs = tab.requireView().findViewById<TabLayout>(dk.velrotor.news_modules.R.id.pages_tab_layout)
        // Finds the tab by its text rather than by a fixed index.
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "Teasers" })!!.select()
        // Waits until all four teasers of the issue are in the adapter.
        idle { teasers?.adapter?.itemCount == 4 }
        assertEquals("From the Sunday Review", page().findViewById<TextView>(R.id.provisional_title).text)
        assertEquals("Read more articles", page().findViewById<TextView>(R.id.provisional_subtitle).text)
        // The pages run 1, 2, 1, 2, so the rows are not sorted by page but in the priority order
        // that the test's name gives.
        assertEquals(
            listOf("Sunday market returns / Page 1", "Choir sings at the harbour / Page 2", "Lighthouse restored / Page 1", "Chess club turns fifty / Page 2"),
            (0..3).map { teaser(it).text(R.id.articleTeaserHeadline) + " / " + teaser(it).text(R.id.articleTeaserPage) },
        )
        // The narrated article's footer tells its length and plays it.
        val narrated = teaser(2)
        assertEquals(View.VISIBLE, narrated.findViewById<View>(R.id.articleTeaserFooter).visibility)
        assertEquals("Listen, a second", narrated.text(R.id.articleTeaserNarrationDuration))
        // The listener and the media info must be set before the tap. That way the player the
        // click creates is caught and its source is known: 1000 ms long, with no preparation
        // delay.
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8089/audio/files/article-1.wav"), ShadowMediaPlayer.MediaInfo(1000, 0))
        narrated.findViewById<View>(R.id.articleTeaserNarrationButton).performClick()
        idle { players.isNotEmpty() }
        // single() also fails the test unless the tap created exactly one player.
        assertEquals(DataSource.toDataSource("http://localhost:8089/audio/files/article-1.wav"), players.single().dataSource)

        // Clears earlier starts, so peekNextStartedActivity sees only the start caused by the tap
        // on the second teaser.
        app.clearNextStartedActivities()
        teaser(1).findViewById<View>(R.id.articleTeaserContainer).performClick()
        idle { app.peekNextStartedActivity() != null }
        val opened = app.nextStartedActivity
        assertEquals("com.velrotor.reader.ArticleContentActivity", opened.component!!.className)
        assertEquals(4001, opened.getIntExtra("extra_catalog_id", 0))
        assertEquals("4001-3", opened.getStringExtra("extra_article_ref"))
    }

    @Test
    fun aRefreshShowsEachTeaserOnceAndAColourThatIsNoneIsPassedOver() {
        // Two modules on the same title, both given colour values that the module must pass over.
        // The second module drops teasers that have no narration, which leaves 1 of the 4.
        val fragment = activity.showModules(
            """{"type": "VLModuleArticleTeaser", "moduleTitle": "All", "titles": ["reader/sunday"], "moduleBackgroundColor": "#12", "moduleItemBackgroundColor": "sky"}""",
            """{"type": "VLModuleArticleTeaser", "moduleTitle": "Narrated", "titles": ["reader/sunday"], "excludeNonNarratedArticles": true, "moduleItemBackgroundColor": "#1234"}""",
        )
        val rows = fragment.requireView().findViewById<RecyclerView>(IdRes.recyclerView)
        // For each of the two module rows, counts scrolls the row into view and reads the item
        // count of its inner teaser list. The result is null while that row isn't bound yet.
        val counts = {
            (0..1).map { position ->
                rows.scrollToPosition(position)
                // Each row gets a short 1-second wait, because counts itself runs inside the
                // longer polling of idle.
                idleMainLooper(1) { rows.findViewHolderForAdapterPosition(position) != null }
                rows.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<RecyclerView>(R.id.provisional_article_recycler)?.adapter?.itemCount
            }
        }
        idle { counts() == listOf(4, 1) }
        assertEquals(listOf(4, 1), counts())
        // Swiping down loads both modules' teasers again.
        val narrated = { standin.StandInServer.start().requests.count { it.startsWith("/audio/narrated") } }
        val asked = narrated()
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(IdRes.swipeRefreshLayout)
        // The refresh listener is a private field of SwipeRefreshLayout. Reading it through
        // reflection lets onRefresh be called without a touch gesture.
        val swipe = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        swipe.onRefresh()
        // Waits for exactly two more narrated-list requests, one for each module.
        idle { narrated() == asked + 2 }
        // Still 4 and 1, so the refresh must replace the teasers, not add them a second time.
        assertEquals(listOf(4, 1), counts())
        // When the issue can't be had, the refresh indicator stops.
        val server = standin.StandInServer.start()
        // From here on, every provisionals request fails with 503.
        server.route("/content/provisionals") { standin.StandInResponse.text("down", 503) }
        try {
            // Set by hand, as a swipe would, so the wait can see the app turn it off after the
            // failed load.
            refresh.isRefreshing = true
            swipe.onRefresh()
            idle { !refresh.isRefreshing }
            assertFalse(refresh.isRefreshing)
        } finally {
            // Registers the content routes again in finally, so the 503 route is replaced even
            // when an assertion fails.
            standin.ContentRoutes.register(server)
        }
    }
}
