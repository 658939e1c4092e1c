package dk.velrotor.archive

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.model.Catalog
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import standin.StandInServer
import dk.velrotor.news_modules.startMainScreen
import dk.velrotor.news_modules.idleMainLooper
import dk.velrotor.news_modules.signIn

/**
 * The kiosk's "Archive" page of the shipped configuration, in the running app on Wi-Fi with the
 * stand-in: the base of the tests of the modules it holds.
 */
abstract class ArchivePageTest {

    protected lateinit var server: StandInServer
    protected lateinit var activity: UniverseActivity
    /**
     * The fragment currently in the main screen's module container. It fails if none is there.
     */
    private val tab get() = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!
    private val tabs get() = tab.requireView().findViewById<TabLayout>(R.id.pages_tab_layout)
    /**
     * The tab is found by its text, not its position. It throws NoSuchElementException when no tab
     * reads "Archive".
     */
    private val index get() = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "Archive" }
    /**
     * ViewPager2's FragmentStateAdapter tags its fragments "f" followed by the item id, which by
     * default is the position.
     */
    protected val page get() = tab.childFragmentManager.findFragmentByTag("f$index")!!

    @Before
    fun openTheArchivePage() {
        server = StandInServer.start()
        activity = startMainScreen()
        activity.signIn("kari@reader.invalid", "fjord42")
        // Set after sign-in and before the Archive tab is selected, so the page loads on Wi-Fi.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        idle()
        tabs.getTabAt(index)!!.select()
        // The page fragment may exist before its view does, so the wait checks both the view and
        // that it holds modules.
        idle { tab.childFragmentManager.findFragmentByTag("f$index")?.view != null && modules().childCount > 0 }
        // Drops intents started while starting up, so tapOpens sees only the one from its own tap.
        shadowOf(activity).clearNextStartedActivities()
    }

    /** Runs the main looper and lets background work finish, until [until] holds ([seconds] at most). */
    protected fun idle(seconds: Int = 5, until: () -> Boolean = { true }) = idleMainLooper(seconds, until)

    private fun modules(): RecyclerView = page.requireView().findViewById(R.id.recyclerView)

    /** The list [id] of the module at [position] on the page, scrolled into sight, once it shows items. */
    protected fun list(position: Int, id: Int): RecyclerView {
        idle {
            // Scrolling is repeated each round, because the modules list may fill in only after
            // earlier rounds.
            modules().scrollToPosition(position)
            modules().findViewById<RecyclerView?>(id)?.childCount ?: 0 > 0
        }
        return modules().findViewById(id)
    }

    /** The texts of the views [ids] in each shown item of [list]. */
    protected fun shown(list: RecyclerView, vararg ids: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it) }.map { item ->
            ids.joinToString(" / ") { item.findViewById<TextView>(it).text.toString() }
        }

    /** Taps [item] and checks that the issue [catalog] opens in the catalog screen, once downloaded. */
    protected fun tapOpens(item: View, catalog: Int) {
        item.performClick()
        // Up to 20 s, since the issue is downloaded before the catalog screen is started.
        idle(20) { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, opened.component!!.className)
        assertEquals(catalog, (opened.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).catalogId)
    }
}
