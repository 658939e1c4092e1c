/*
 * Drives the main screen under Robolectric and checks its first bottom-bar tab, a paged list of
 * modules: the page titles, the rows each page shows, region switching, the app-switch button and
 * how module web views route links. Each test starts the server and the main screen in start() and
 * waits in idle() for background loading. rows() and webView() then read the current page's
 * RecyclerView, finding the page fragment by the tag "f" plus the pager's current item. After each
 * test, backToTheKiosk() presses back when another tab is selected.
 */
package dk.velrotor.news_modules

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import app.modules.WebviewModule
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.view.RegionPickerAdapter
import com.velrotor.reader.ui.WebActivity
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Fixed screen qualifiers keep tab widths and row heights the same from run to run, which the
 * ellipsis and spacer checks rely on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class KioskTabTest {

    private lateinit var activity: UniverseActivity
    private val bar get() = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
    /**
     * A getter, not a stored value, because selecting another tab replaces the fragment in the
     * module container; the !! fails the test when the container is empty.
     */
    private val tab get() = activity.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!
    /**
     * follow() reads started intents from the application's shadow rather than the activity's.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        // Started before the main screen, so whatever the screen requests while starting is
        // answered.
        standin.StandInServer.start()
        activity = startMainScreen()
        idle()
    }

    /** Back to the first tab, which the next start opens again. */
    @After
    fun backToTheKiosk() {
        activity.backToFirstTab()
    }

    /** Runs the main looper and lets the modules' background loading finish. */
    private fun idle(until: () -> Boolean = { true }) = idleMainLooper(5, until)

    /** What the module rows of the shown page of the kiosk (or of a module tab) show, in order. */
    private fun rows(root: View = tab.requireView()): List<String> {
        // This is null when root has no pager, as for a tab showing a single ModuleListFragment;
        // the rows are then looked up in root itself.
        val pager = root.findViewById<ViewPager2?>(R.id.pages_view_pager)
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default is
        // its position, so this finds the page that is shown.
        val page = pager?.let { tab.childFragmentManager.findFragmentByTag("f" + it.currentItem)!!.requireView() } ?: root
        val list = page.findViewById<RecyclerView>(IdRes.recyclerView)
        // Each row is named after its first matching view. A WebView becomes "web" plus the last
        // path segment of its loaded URL, so a URL ending in /front.html gives "web front.html". A
        // title becomes "button" plus its text. Anything else is named by its layout height, such
        // as "space 24".
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            row.findViewById<WebView>(R.id.webview)?.let { "web " + shadowOf(it).lastLoadedUrl?.substringAfterLast('/') }
                ?: row.findViewById<TextView>(R.id.title)?.let { "button " + it.text }
                ?: "space ${row.layoutParams.height}"
        }
    }

    /**
     * Unlike rows(), this assumes a pager is present. row indexes the RecyclerView's laid-out
     * children, not adapter positions.
     */
    private fun webView(row: Int): WebView {
        val pager = tab.requireView().findViewById<ViewPager2>(R.id.pages_view_pager)
        val list = tab.childFragmentManager.findFragmentByTag("f" + pager.currentItem)!!.requireView().findViewById<RecyclerView>(IdRes.recyclerView)
        return list.getChildAt(row).findViewById(R.id.webview)
    }

    /** Follows a link in a module's web view once its first page has loaded. */
    private fun follow(webView: WebView, url: String): Intent {
        // Reports the last loaded page as finished, so the client is in its after-load state
        // before the link is offered.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        // True means the client took the link itself instead of letting the WebView load it; the
        // test then inspects the intent it started.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url))
        // Reading nextStartedActivity consumes the intent, so successive follow() calls each get
        // their own.
        return app.nextStartedActivity
    }

    /**
     * Native graphics make Robolectric really measure text, so the ellipsis counts below mean
     * something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun kioskShowsItsPagesAndEachPageItsModulesInOrder() {
        assertEquals("Kiosk", bar.menu.getItem(0).title)
        idle { rows().size == 3 }
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.pages_tab_layout)
        assertEquals(listOf("Front", "Weather", "Teasers", "Archive", "Podcasts & live", "Newest", "Video"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The strip scrolls, so no title is cut short.
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.view }.map { (0 until it.childCount).map(it::getChildAt).filterIsInstance<TextView>().single() }
        // getEllipsisCount on the last line is 0 when no text was cut; one 0 is expected for each
        // tab.
        assertEquals(List(tabs.tabCount) { 0 }, titles.map { it.layout.getEllipsisCount(it.layout.lineCount - 1) })
        assertEquals(listOf("web front.html", "space 24", "button Our other app"), rows())
        // Selecting a tab moves the pager, so rows() now reads fragment "f1".
        tabs.getTabAt(1)!!.select()
        idle { rows().size == 2 }
        assertEquals(listOf("space 16", "web weather.html"), rows())
    }

    @Test
    fun pickingAnotherRegionShowsThePagesForIt() {
        idle { rows().size == 3 }
        val picker = tab.requireView().findViewById<TextView>(R.id.region_picker_button)
        assertEquals("North", picker.text)
        picker.performClick()
        idle()
        // The region list opens in its own window outside the activity's view tree, so every root
        // view WindowManagerGlobal knows is searched for the picker's RecyclerView.
        val global = WindowManagerGlobal.getInstance()
        val regions = global.viewRootNames.map { global.getRootView(it) }
            .firstNotNullOf { it.findViewById<RecyclerView?>(R.id.region_picker_recycler_view) }
        val south = (0 until regions.childCount).map { regions.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.region_picker_item_text).text == "South" }
        south.performClick()
        // Waits for south.html, not just for three rows, because the old page also has three rows.
        idle { rows().size == 3 && rows()[0] == "web south.html" }
        assertEquals("South", picker.text)
        assertEquals(listOf("web south.html", "space 24", "button Our other app"), rows())
    }

    @Test
    fun aSelectedRegionWhoseColourIsNoColourShowsTheSelectedBackground() {
        val region = RegionItemConfiguration(1, null, "North", null, null, null, null, "sky", null)
        // The adapter is bound directly, outside any screen, with this one region both listed and
        // selected.
        val picker = RegionPickerAdapter(MutableSharedFlow(), ContextHolder.getInstance().appResources)
        picker.updateRegions(listOf(region), region)
        // onCreateViewHolder needs a parent to inflate into, so a bare FrameLayout serves; the
        // holder is then bound at position 0.
        val row = picker.onCreateViewHolder(FrameLayout(activity), 0).also { picker.onBindViewHolder(it, 0) }
        // The cast fails unless the selected background is a plain ColorDrawable.
        assertEquals(activity.getColor(R.color.region_picker_selected_background), (row.itemLayout!!.background as ColorDrawable).color)
    }

    @Test
    fun infoButtonSelectsTheTabItNames() {
        tab.requireView().findViewById<View>(R.id.info_button).performClick()
        idle()
        assertEquals("Web", bar.menu.findItem(bar.selectedItemId).title)
        assertTrue(tab is ModuleListFragment)
    }

    @Test
    fun appSwitchModuleOpensTheOtherApp() {
        idle { rows().size == 3 }
        // Clears intents started during startup, so the next read is the click's.
        shadowOf(activity).clearNextStartedActivities()
        // "f0" is the Front page; its third row, index 2, holds the app-switch button.
        val list = tab.childFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<RecyclerView>(IdRes.recyclerView)
        list.getChildAt(2).findViewById<View>(R.id.app_switch_button).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("market://details?id=com.velrotor.areader.companion"), opened.data)
    }

    @Test
    fun webViewTabAndModulesLoadTheirPagesAndRouteLinksAsConfigured() {
        idle { rows().size == 3 }
        // Front opens its links in the app's web screen, which keeps further links in its page.
        val inApp = follow(webView(0), "https://reader.invalid/story")
        assertEquals(WebActivity::class.java.name, inApp.component!!.className)
        assertEquals("https://reader.invalid/story", inApp.getStringExtra("com.velrotor.reader.url"))
        assertTrue(inApp.getBooleanExtra("com.velrotor.reader.web_view_handles_links", false))
        // An internal link (its keys end in a colon) opens the address it carries.
        val internal = follow(webView(0), "vlinternal://open?url=https://south.invalid/&title%3A=South")
        assertEquals(Uri.parse("https://south.invalid/"), internal.data)
        val mail = follow(webView(0), "mailto:editor@reader.invalid")
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Weather opens its links outside the app.
        tab.requireView().findViewById<TabLayout>(R.id.pages_tab_layout).getTabAt(1)!!.select()
        idle { rows().size == 2 }
        // Row 1 on the Weather page is its web view, after the 16-high spacer.
        val outside = follow(webView(1), "https://weather.invalid/")
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals(Uri.parse("https://weather.invalid/"), outside.data)
        // The second bar item shows a single ModuleListFragment, so rows() takes the branch
        // without a pager.
        bar.selectedItemId = bar.menu.getItem(1).itemId
        idle { (tab as? ModuleListFragment)?.recyclerView?.childCount == 1 }
        assertEquals(listOf("web about.html"), rows())
        // A web view module configured without an address binds with none.
        val module = WebviewModule().apply { moduleConfiguration = WebviewModuleConfiguration(url = null) }
        val holder = module.createViewHolder(activity.layoutInflater, FrameLayout(activity)).also { module.bindViewHolder(it, 0) }
        assertEquals("", shadowOf(holder.webview).lastLoadedUrl)
    }
}
