/*
 * Checks the my_downloads tab inside the main screen: which downloaded issues it lists and in what
 * order, opening one by tapping, selecting and deleting, and that it lets go of its observers and
 * receivers. Setup signs in on a splash-built main screen. download() fetches issues through the
 * DownloadManager and waits for them, openTab() shows the tab and returns the fragment's view, and
 * rows() forces a layout so the RecyclerView's rows can be read. Deletions are checked against the
 * database through stored() and against storage through folder().
 */
package dk.velrotor.my_downloads

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleRegistry
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.storage.Storage
import dagger.hilt.EntryPoints
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import dk.velrotor.news_modules.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class MyDownloadsTest {

    private lateinit var main: UniverseActivity

    @Before
    fun start() {
        StandInServer.start()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        main.signIn("kari@reader.invalid", "fjord42")
    }

    /**
     * It makes up to 500 polls, each after draining the main looper and 20 ms apart, giving about
     * ten seconds before an AssertionError naming what.
     */
    private fun settle(what: String, done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError(what)
    }

    /**
     * The downloads are started one after another, and then the test waits until none is running.
     */
    private fun download(vararg catalogs: Int) {
        val kiosk = EntryPoints.get(main.application, CoreEntryPoint::class.java).kioskRepository()
        catalogs.forEach { DownloadManager().download(runBlocking { kiosk.getProvisional("reader", it) }.provisionalItems.single(), false, true) }
        settle("downloaded") { !DownloadManager().isDownloading() }
    }

    /**
     * This returns the view of the fragment in the module container once the tab's transaction has
     * run.
     */
    private fun openTab(): View {
        main.openTab("my_downloads", emptyMap())
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!.requireView()
    }

    private fun rows(tab: View): List<View> = tab.findViewById<RecyclerView>(R.id.my_downloads_recycler_view).let { list ->
        shadowOf(Looper.getMainLooper()).idle()
        // The width is exactly 720 px and the height of 0 means UNSPECIFIED; the list is then laid
        // out at 720 by 4000 so its rows are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 720, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A row's title and date, joined with " | ".
     */
    private fun text(row: View) = listOf(R.id.title_text, R.id.date_text).joinToString(" | ") { row.findViewById<TextView>(it).text }

    /**
     * This returns the view and all its descendants, depth first with each parent before its
     * children.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * It clicks the first TextView in the window that shows the text; first() throws if none does.
     */
    private fun tapText(text: String) = views(main.window.decorView).first { (it as? TextView)?.text == text }.performClick()

    /**
     * These are the catalog ids the database holds for the customer reader.
     */
    private fun stored() = DatabaseHelper.getInstance().getCatalogs("reader", "catalog_id", "").map { it.catalogId }

    /**
     * This is the issue's folder in storage, named by its number.
     */
    private fun folder(catalog: Int) = Storage.getInstance().getFile("$catalog")

    /**
     * The looper is drained so the dialog is shown, then the button is tapped.
     */
    private fun answerDialog(button: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @Test
    fun listsTheDownloadedIssuesNewestFirstAndATapOpensOne() {
        download(1001, 2001)
        val rows = rows(openTab())
        // Issues are listed newest first, so 2001 is above 1001.
        assertEquals(listOf("Evening News | 11 November 2025", "Morning Post | 10 November 2025"), rows.map(::text))
        // Tapping the top row opens issue 2001 in a spread.
        rows[0].findViewById<View>(R.id.card_item).performClick()
        settle("the issue opens") { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, intent.component!!.className)
        assertEquals(2001, (intent.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).catalogId)
    }

    @Test
    fun anEmptyListShowsItsHelpAndADownloadDoneJoinsIt() {
        val tab = openTab()
        // With nothing downloaded, the help shows and the select action is hidden.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.help_view_container).visibility)
        assertFalse(tab.findViewById<MaterialToolbar>(R.id.toolbar_my_downloads).menu.findItem(R.id.action_select).isVisible)
        download(1002)
        // A download that finishes while the tab is open joins the list without the tab being
        // reopened.
        settle("the issue joins") { rows(tab).size == 1 }
        assertEquals(listOf("Morning Post | 11 November 2025"), rows(tab).map(::text))
        assertEquals(View.GONE, tab.findViewById<View>(R.id.help_view_container).visibility)
        assertTrue(tab.findViewById<MaterialToolbar>(R.id.toolbar_my_downloads).menu.findItem(R.id.action_select).isVisible)
        // A row bound again observes the action mode once, not once more.
        val lifecycle = main.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!.viewLifecycleOwner.lifecycle as LifecycleRegistry
        // This is the observer count before every row is bound again.
        val observers = lifecycle.observerCount
        tab.findViewById<RecyclerView>(R.id.my_downloads_recycler_view).adapter!!.notifyDataSetChanged()
        rows(tab)
        // Binding the rows again must not add observers.
        assertEquals(observers, lifecycle.observerCount)
        // Leaving the tab lets its receivers go.
        main.openTab("settings", emptyMap())
        shadowOf(Looper.getMainLooper()).idle()
        // LocalBroadcastManager's private mReceivers map is read by reflection.
        val receivers = LocalBroadcastManager::class.java.getDeclaredField("mReceivers").apply { isAccessible = true }.get(LocalBroadcastManager.getInstance(main)) as Map<*, *>
        // No registered receiver's class name may start with the fragment's, which also covers its
        // nested and anonymous classes.
        assertTrue(receivers.keys.none { it!!.javaClass.name.startsWith(MyDownloadsFragment::class.java.name) })
    }

    @Test
    fun aSelectionIsDeletedWithItsFilesAndRows() {
        download(1001, 1003, 2001)
        val tab = openTab()
        // A long press starts selection with the first row, and a tap then adds the third row.
        rows(tab)[0].findViewById<View>(R.id.card_item).performLongClick()
        rows(tab)[2].findViewById<View>(R.id.card_item).performClick()
        assertEquals("2 selected", main.findViewById<TextView>(androidx.appcompat.R.id.action_bar_title).text)
        // Delete is found by its text anywhere in the window.
        tapText("Delete")
        settle("deleted") { rows(tab).size == 1 }
        assertEquals(listOf("Evening News | 11 November 2025"), rows(tab).map(::text))
        // Only issue 2001 is left in the database, and only its folder is kept.
        assertEquals(listOf(2001), stored())
        assertFalse(folder(1001).exists() || folder(1003).exists())
        assertTrue(folder(2001).exists())
    }

    @Test
    fun deletingWithNothingSelectedWarnsAndDeleteAllEmptiesTheList() {
        download(1001)
        val tab = openTab()
        // Issue 2001 is downloaded while the tab is already open.
        download(2001)
        settle("the issue joins") { rows(tab).size == 2 }
        val toolbar = tab.findViewById<MaterialToolbar>(R.id.toolbar_my_downloads)
        // This enters selection mode with nothing selected.
        toolbar.menu.performIdentifierAction(R.id.action_select, 0)
        tapText("Delete")
        shadowOf(Looper.getMainLooper()).idle()
        // Deleting then shows a warning instead of removing anything.
        assertEquals("Nothing selected", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
        assertEquals(2, stored().size)
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // Delete all asks for confirmation, and a positive answer removes every issue.
        toolbar.menu.performIdentifierAction(R.id.action_delete_all, 0)
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // The test polls until the help shows again.
        settle("all deleted") { tab.findViewById<View>(R.id.help_view_container).visibility == View.VISIBLE }
        assertEquals(emptyList<Int>(), stored())
        assertEquals(0, rows(tab).size)
        assertFalse(folder(1001).exists() || folder(2001).exists())
    }
}
