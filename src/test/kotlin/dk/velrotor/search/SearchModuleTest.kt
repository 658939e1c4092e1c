/*
 * Exercises the search page inside the kiosk module of UniverseActivity. start brings up the main
 * screen with a connected Wi-Fi network, selects the pager tab titled Teasers and waits until its
 * page holds a search view. Queries are submitted through the SearchView, and results are read
 * back from the count text and from the RecyclerView of the ViewPager2's current page. The
 * server's recorded request paths let the tests count result pages and catalog fetches, and @After
 * calls backToFirstTab on the activity.
 */
package dk.velrotor.search

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.network.DownloadManager
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import standin.StandInServer
import dk.velrotor.news_modules.startMainScreen
import dk.velrotor.news_modules.backToFirstTab
import dk.velrotor.news_modules.idleMainLooper
import dk.velrotor.news_modules.signIn

/**
 * The qualifiers fix a 360 by 640 dp screen, so layout, and which result rows exist as child
 * views, follows a fixed size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class SearchModuleTest {

    private lateinit var server: StandInServer
    private lateinit var activity: UniverseActivity
    /**
     * The fragment now in the module container; the !! throws if the container is empty.
     */
    private val tab get() = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        server = StandInServer.start()
        activity = startMainScreen()
        // A connected Wi-Fi network, so the app treats the device as online before any search.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        idle()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.pages_tab_layout)
        // Picks the tab by its text rather than by position; first throws NoSuchElementException
        // when no tab is titled Teasers.
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "Teasers" })!!.select()
        // The selected page's fragment exists only after the pager settles, so this waits for its
        // search view.
        idle { page().findViewById<SearchView?>(R.id.search_view) != null }
    }

    @After
    fun backToTheKiosk() {
        activity.backToFirstTab()
    }

    private fun idle(until: () -> Boolean = { true }) = idleMainLooper(10, until)

    private fun page(): View {
        val pager = tab.requireView().findViewById<ViewPager2>(R.id.pages_view_pager)
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which with default
        // ids equals the position; the !! fails if the current page's fragment is not added yet.
        return tab.childFragmentManager.findFragmentByTag("f" + pager.currentItem)!!.requireView()
    }

    private val results get() = page().findViewById<RecyclerView>(R.id.search_results)

    private fun text(id: Int) = page().findViewById<TextView>(id).text.toString()

    /** Searches as the user does, and waits for the answer's [count]. */
    private fun search(query: String, count: String) {
        // setQuery with submit true fires the search as a user's submit would; the wait then runs
        // until the count text equals count.
        page().findViewById<SearchView>(R.id.search_view).setQuery(query, true)
        idle { text(R.id.search_count) == count }
    }

    @Test
    fun aTappedHitOpensItsIssueWithTheHitsOfThatIssue() {
        activity.signIn("kari@reader.invalid", "fjord42")
        search("local team", "1 hits")
        assertEquals("1 hits", text(R.id.search_count))
        val row = results.getChildAt(0)
        assertEquals("Local team wins", row.findViewById<TextView>(R.id.search_result_title).text)
        assertEquals("2025-11-10, page 2", row.findViewById<TextView>(R.id.search_result_info).text)

        // Clearing earlier started activities makes the peek below see only the activity this tap
        // starts.
        app.clearNextStartedActivities()
        row.performClick()
        idle { app.peekNextStartedActivity() != null }
        // The first tap starts SpreadActivity with a result set in its extras, holding the query
        // and the single hit with its customer, catalog, page and title.
        val downloaded = app.nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, downloaded.component!!.className)
        val set = downloaded.getSerializableExtra("com.velrotor.reader.search_result_set") as ModuleSearchResultSet
        assertEquals("local team", set.query)
        assertEquals(listOf(SearchResult("reader", 1001, 2, "Local team wins", "2025-11-10")), set.results)
        // Once stored, the issue opens at once, with its hits.
        idle { !DownloadManager().isDownloading() }
        // After downloads have finished, the log is cleared so the check below sees only the
        // second tap's requests; none to /content/catalog means the stored issue opened without a
        // fetch.
        server.requests.clear()
        row.performClick()
        idle { app.peekNextStartedActivity() != null }
        val stored = app.nextStartedActivity.getSerializableExtra("com.velrotor.reader.search_result_set") as ModuleSearchResultSet
        assertEquals(set.results, stored.results)
        assertTrue(server.requests.none { it.startsWith("/content/catalog") })
    }

    @Test
    fun theKioskTitlesAreSearchedSixtyHitsAPageAsTheListScrollsToItsEndAndAQueryWithoutHitsSaysSo() {
        // The test waits until the end date button leaves N/A before reading both date buttons.
        idle { text(R.id.search_to_button) != "N/A" }
        assertEquals(listOf("13-11-2020", "12-11-2025"), listOf(text(R.id.search_from_button), text(R.id.search_to_button)))
        search("ferry", "61 hits")
        assertEquals("61 hits", text(R.id.search_count))
        // 61 hits but 60 rows: the first request fetches one page of sixty.
        assertEquals(60, results.adapter!!.itemCount)
        // Scrolling far past the end brings the last row into view, which loads the next page; the
        // wait is for the 61st item.
        results.scrollBy(0, 100000)
        idle { results.adapter!!.itemCount == 61 }
        assertEquals(61, results.adapter!!.itemCount)
        // Each search request's offset is read between "offset=" and the next '&'; exactly "0"
        // then "60" means the second page starts where the first ended and no page was fetched
        // twice.
        assertEquals(listOf("0", "60"), server.requests.filter { it.startsWith("/content/search") && "query=ferry" in it }
            .map { it.substringAfter("offset=").substringBefore('&') })

        // The Sunday Review's articles are not among the kiosk region's titles.
        search("chess", "0 hits")
        assertEquals("0 hits", text(R.id.search_count))
        // With zero hits the label beside the count reads No hits and the list is empty.
        assertEquals("No hits", text(R.id.search_count_label))
        assertEquals(0, results.adapter!!.itemCount)
    }
}
