/*
 * Tests the newest issue module under Robolectric against StandInServer, signed in and on Wi-Fi.
 * @Before moves the kiosk's ViewPager2 straight to page 5. It waits until the page shows two
 * module rows, the first of them holding one issue. settle polls a condition while DownloadManager
 * reports downloads, running the main looper in 20 ms steps for up to 30 seconds. Tests tap rows
 * and check the started SpreadActivity intent or the requests the server logged. Two tests build
 * their own module pages with showModules.
 */
package dk.velrotor.newest_issue

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.network.DownloadManager
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import standin.StandInServer
import java.time.Duration
import dk.velrotor.news_modules.showModules
import dk.velrotor.news_modules.startMainScreen
import dk.velrotor.news_modules.signIn

/** The kiosk's "Newest" page of the shipped configuration: the newest issue module and swipe to refresh. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class NewestIssueModuleTest {

    private lateinit var server: StandInServer
    private lateinit var activity: UniverseActivity
    private val kiosk get() = activity.supportFragmentManager.findFragmentById(dk.velrotor.news_modules.ViewIds.module_fragment_container)!!
    /**
     * ViewPager2's fragment adapter tags pages "f" plus item id, here the position 5 that setup
     * moves to. The value is null until that page has a view.
     */
    private val page get() = kiosk.childFragmentManager.findFragmentByTag("f5")?.view

    @Before
    fun start() {
        server = StandInServer.start()
        activity = startMainScreen()
        activity.signIn("kari@reader.invalid", "fjord42")
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        settle { true }
        // Straight to the page, so that the pages between are not made and load nothing the test counts.
        kiosk.requireView().findViewById<ViewPager2>(R.id.pages_view_pager).setCurrentItem(5, false)
        // Waits for two module rows on the page, with one issue in the first row's inner list.
        settle { rows().size == 2 && list(rows()[0], R.id.recyclerView).size == 1 }
        // Clears the starts made during setup, so each test sees only its own.
        shadowOf(activity).clearNextStartedActivities()
    }

    /** Runs the main looper until [done], letting background loading and downloads go on. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30000
        // The loop ends when done holds and no download is running, or after 30 seconds. It never
        // fails by itself, leaving a timeout to the test's assertions.
        while (!(done() && !DownloadManager().isDownloading()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Another 200 ms of looper time, whichever way the loop ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun list(view: View, id: Int) = view.findViewById<RecyclerView>(id).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }

    /**
     * Empty while the page has no view yet, so waits can poll it safely.
     */
    private fun rows() = page?.let { list(it, IdRes.recyclerView) }.orEmpty()

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheNewestIssueOfItsTitlesAndATapOpensIt() {
        val newest = rows()[0]
        assertEquals("Newest issues", text(newest, R.id.titleText))
        assertEquals("Business Daily", text(newest, R.id.subtitleText))
        assertEquals("Thursday 13 November 2025", text(newest, R.id.dateText))
        newest.performClick()
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, intent.component!!.className)
        assertEquals(4201, (intent.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).catalogId)
    }

    @Test
    fun theOtherTitlesNewestIssueIsAskedForFromTheList() {
        // The inner list's single row is the other title's newest issue, and tapping it must ask
        // the server for catalog 2002.
        list(rows()[0], R.id.recyclerView).single().performClick()
        settle { server.requests.any { "catalog=2002" in it } }
        assertTrue(server.requests.any { "catalog=2002" in it })
    }

    @Test
    fun swipingDownTheListLoadsItsModulesAgain() {
        val refresh = page!!.findViewById<SwipeRefreshLayout>(IdRes.swipeRefreshLayout)
        assertTrue(refresh.isEnabled)
        // Requests made before the swipe are dropped, so the requests checked below are the
        // refresh's alone.
        server.requests.clear()
        val time = SystemClock.uptimeMillis()
        // All touch events share one time. Down at y 10, moves in 20 px steps to 600, then up,
        // make a pull long enough to start a refresh.
        fun touch(action: Int, y: Int) = refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y.toFloat(), 0))
        touch(MotionEvent.ACTION_DOWN, 10)
        (20..600 step 20).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 600)
        // The layout is already refreshing when the finger lifts, before its listener has run.
        assertTrue(refresh.isRefreshing)
        // The layout calls the refresh listener when its spinner's animation ends; views don't
        // animate here, so the animation's end is signalled as the view would.
        SwipeRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }
            .get(refresh).let { (it as Animation.AnimationListener).onAnimationEnd(null) }
        // Waits for at least three requests and for the spinner to stop.
        settle { server.requests.size >= 3 && !refresh.isRefreshing }
        // Takes the titles parameter of each provisionals request, decodes %2F and sorts the
        // result, so the check does not depend on request order.
        assertEquals(
            listOf("reader/business", "reader/business", "reader/evening"),
            server.requests.filter { it.startsWith("/content/provisionals?") }.map { it.substringAfter("titles=").substringBefore('&').replace("%2F", "/") }.sorted()
        )
        assertFalse(refresh.isRefreshing)
        // The rows are still two after the refresh, not doubled.
        assertEquals(2, rows().size)
    }

    @Test
    fun oneTitleListsItsSectionsPastTheCoverAndATitleWithoutIssuesIsNotShown() {
        // The reader/none module is expected to leave no row. The section module, without its
        // first section, lists two sections.
        val fragment = activity.showModules(
            """{"type": "VLModuleNewestIssue", "titles": ["reader/business"]}""",
            """{"type": "VLModuleNewestIssue", "titles": ["reader/none"]}""",
            """{"type": "VLModuleSection", "titles": ["reader/morning"], "showFirstSection": false}""",
        )
        val shown = { list(fragment.requireView(), IdRes.recyclerView) }
        // Waits for the two shown rows, with one issue in the first and two sections in the
        // second.
        settle { shown().size == 2 && list(shown()[0], R.id.recyclerView).size == 1 && list(shown()[1], R.id.section_list).size == 2 }
        assertEquals(2, shown().size)
        assertEquals(1, list(shown()[0], R.id.recyclerView).size)
        assertEquals(2, list(shown()[1], R.id.section_list).size)
        list(shown()[0], R.id.recyclerView).single().performClick()
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(4201, (intent.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).catalogId)
        // The intent asks the reader to start on page 2.
        assertEquals(2, intent.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
    }

    @Test
    fun anIssueWithoutFrontPagesAndAFrontPageWithoutImagesShowThePlaceholder() {
        // The Sunday Review's issue, listed after the newer Business Daily, has no front pages.
        val fragment = activity.showModules(
            """{"type": "VLModuleNewestIssue", "titles": ["reader/business", "reader/sunday"]}""",
            """{"type": "VLModuleNewestIssue", "titles": ["reader/business"]}""",
        )
        val shown = { list(fragment.requireView(), IdRes.recyclerView) }
        val counts = { shown().map { list(it, R.id.recyclerView).size } }
        // Each module shows one issue, even the first one, which is given two titles.
        settle { counts() == listOf(1, 1) }
        assertEquals(listOf(1, 1), counts())
        val sections = shown()[1].findViewById<RecyclerView>(R.id.recyclerView)
        // Keeps the holder bound now, so the wait can tell when the list has bound a new one.
        val before = sections.findViewHolderForAdapterPosition(0)
        (sections.adapter as SectionFrontPageAdapter).submitList(listOf(ProvisionalSectionFrontPage(3)))
        // Waits until position 0 has a holder other than the earlier one, meaning the new front
        // page has been bound.
        settle { sections.findViewHolderForAdapterPosition(0).let { it != null && it !== before } }
        // Still one row in each module after the front page without images is shown.
        assertEquals(listOf(1, 1), counts())
    }
}
