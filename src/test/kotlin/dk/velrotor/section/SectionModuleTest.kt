/*
 * Checks the section module, which shows an issue's section front pages as rows of pages and opens
 * the issue at a tapped page. The first test reaches it through the kiosk's sixth pager tab after
 * sign-in; the second builds its own modules from JSON with showModules. Because rows fill in only
 * as downloads finish, settle waits for both a view condition and DownloadManager's idle state,
 * and row lookups are lambdas re-run on each poll. Each test starts the server and the main screen
 * itself.
 */
package dk.velrotor.section

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.network.DownloadManager
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.Assert.assertEquals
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

/** The section module on the kiosk's "Newest" page of the shipped configuration. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class SectionModuleTest {

    /**
     * Sleeps 10 ms and runs 20 ms of looper time per round, for up to 30 seconds, until done holds
     * and no download runs; on timeout it falls through to the caller's assertions. The last 200
     * ms of looper time delivers work the final download posted.
     */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30000
        while (!(done() && !DownloadManager().isDownloading()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /**
     * A snapshot of the list's attached children in order; a null list gives an empty list, so
     * lookups made before the views exist simply come back empty.
     */
    private fun children(list: RecyclerView?) = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.orEmpty()

    @Test
    fun showsTheNewestIssuesSectionFrontPagesAndATapOpensTheIssueOnThatPage() {
        StandInServer.start()
        val activity = startMainScreen()
        activity.signIn("kari@reader.invalid", "fjord42")
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // settle { true } only waits for the downloads started at launch and sign-in to end.
        settle { true }
        val kiosk = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!
        // Tab index 5 pairs with the fragment tag "f5" below, as FragmentStateAdapter tags page
        // fragments "f" plus the item id.
        kiosk.requireView().findViewById<TabLayout>(R.id.pages_tab_layout).getTabAt(5)!!.select()
        // getOrNull(1) takes the page list's second row, the one the asserts below expect titled
        // Business sections; it is null until that row is bound.
        val row = { children(kiosk.childFragmentManager.findFragmentByTag("f5")?.view?.findViewById(IdRes.recyclerView)).getOrNull(1) }
        val pages = { children(row()?.findViewById(R.id.section_list)) }
        settle { pages().size == 2 }
        assertEquals("Business sections", row()!!.findViewById<TextView>(R.id.section_title).text.toString())
        assertEquals(View.VISIBLE, row()!!.findViewById<TextView>(R.id.section_title).visibility)
        shadowOf(activity).clearNextStartedActivities()
        // Tapping the second front page starts SpreadActivity with catalog 4201 and a start page
        // of 2 in its extras.
        pages()[1].performClick()
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, intent.component!!.className)
        assertEquals(4201, (intent.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).catalogId)
        assertEquals(2, intent.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
    }

    @Test
    fun anIssueWithoutFrontPagesIsLeftOutAndAWrongColourOrAPageWithoutImagesIsPassedOver() {
        StandInServer.start()
        val activity = startMainScreen()
        settle { true }
        // Two module configs: the first title's issue gives no row, so only the second config's
        // row is expected.
        val fragment = activity.showModules(
            // The Sunday Review's issue has no front pages.
            """{"type": "VLModuleSection", "titles": ["reader/sunday"], "showFirstSection": false}""",
            """{"type": "VLModuleSection", "titles": ["reader/business"], "moduleBackgroundColor": "#12"}""",
        )
        val rows = { children(fragment.requireView().findViewById(IdRes.recyclerView)) }
        // singleOrNull keeps the wait going while there are zero or two rows; the remaining row
        // still lists two pages although its background colour value is malformed.
        settle { children(rows().singleOrNull()?.findViewById(R.id.section_list)).size == 2 }
        val pages = rows().single().findViewById<RecyclerView>(R.id.section_list)
        assertEquals(2, children(pages).size)
        (pages.adapter as SectionFrontPageAdapter).submitList(listOf(ProvisionalSectionFrontPage(3)))
        settle { children(pages).size == 1 }
        assertEquals(1, children(pages).size)
    }
}
