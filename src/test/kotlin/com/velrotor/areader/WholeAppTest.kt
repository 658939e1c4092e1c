package com.velrotor.areader

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.utils.AppConfig
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import dk.velrotor.news_modules.startMainScreen
import dk.velrotor.news_modules.backToFirstTab
import dk.velrotor.news_modules.idleMainLooper

/**
 * The whole app with the shipped configuration and the factories the graph builds: every tab type
 * that TabBarItemFactories registers and every module type that ModuleFactories registers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class WholeAppTest {

    private lateinit var activity: UniverseActivity
    /**
     * Read from the AppConfig singleton on each access, so it reflects the configuration loaded at
     * app start.
     */
    private val tabs get() = AppConfig.getInstance().tabbarConfiguration.tabbarItems
    /**
     * The fragment in the module container is the open tab's content; the !! fails the test if no
     * tab shows.
     */
    private val tab get() = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!

    @Before
    fun start() {
        StandInServer.start()
        activity = startMainScreen()
        idle()
    }

    @After
    fun backToTheKiosk() {
        activity.backToFirstTab()
    }

    /**
     * Callers that give no condition pass one that is always true.
     */
    private fun idle(until: () -> Boolean = { true }) = idleMainLooper(5, until)

    @Test
    fun everyTabTypeIsConfiguredAndOpens() {
        assertEquals(setOf("kiosk", "my_downloads", "live_feed", "webview", "settings", "loginbuy", "infoview", "helpview",
            "podcasts", "consent_dialog", "bookmarks", "youtube", "app_switch", "demo", "debug", "support_email"),
            tabs.map { it.type }.toSet())
        // Types repeat in the tab bar, so distinct opens each one once; a tab that throws while
        // opening or idling fails the test.
        for (type in tabs.map { it.type!! }.distinct()) {
            activity.openTab(type, emptyMap())
            idle()
        }
    }

    @Test
    fun everyModuleTypeIsOnAKioskPageAndShows() {
        val pages = tabs.first { it.type == "kiosk" }.pages!!
        assertEquals(setOf("VLModuleNewestIssue", "VLModuleSection", "VLModulePublication", "VLModuleYoutube", "VLModuleArchive",
            "VLModuleLiveFeed", "VLModuleArticleTeaser", "VLModuleSearch", "VLModuleArchiveTeaser", "VLModuleWebView",
            "VLModuleSpacer", "VLModuleDFP", "VLModulePodCast", "VLModuleMobileEdition", "VLModuleAppSwitch", "VLModuleDemo"),
            pages.flatMap { it.modules!! }.map { it.type }.toSet())
        // Looked up in the view of the tab open after start, so that tab must be the one holding
        // the pages.
        val tabLayout = tab.requireView().findViewById<TabLayout>(R.id.pages_tab_layout)
        pages.forEachIndexed { index, page ->
            tabLayout.getTabAt(index)!!.select()
            // A lambda, so each poll looks up the page fragment again by its "f" plus index tag
            // and gets its current list.
            val list = { tab.childFragmentManager.findFragmentByTag("f$index")?.view?.findViewById<RecyclerView>(IdRes.recyclerView) }
            // Without an ad the DFP module takes no row.
            val rows = page.modules!!.count { it.type != "VLModuleDFP" }
            // Waits until the adapter holds exactly the expected count. For example, four modules
            // with one DFP must reach three rows.
            idle { list()?.adapter?.itemCount == rows }
            // The page title is the failure message, so it names the page that came up short.
            assertEquals(page.pageBarTitle, rows, list()!!.adapter!!.itemCount)
        }
    }
}
