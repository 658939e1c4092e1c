package dk.velrotor.publication

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModuleAdapter
import dk.velrotor.archive.ArchivePageTest
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.showModules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PublicationModuleTest : ArchivePageTest() {

    @Test
    fun showsTheTitlesIssuesNewestFirstAndATapOpensOne() {
        val list = list(0, R.id.publication_recycler_view)
        assertEquals("Papers", page.requireView().findViewById<TextView>(R.id.publication_title).text)
        // Each entry is a row's title and date text; only the first two rows are compared, and
        // both are dated 12 November.
        assertEquals(listOf("Evening News / Wednesday 12. November", "Morning Post / Wednesday 12. November"),
            shown(list, R.id.publication_item_title, R.id.publication_item_date).take(2))
        tapOpens(list.findViewHolderForAdapterPosition(3)!!.itemView, 2001)
    }

    /** Picks [date] in the date picker the date button of [on] opens, as its OK button does. */
    @Suppress("UNCHECKED_CAST")
    private fun pick(date: String, on: Fragment = page) {
        // A lambda rather than a value, because the picker fragment is added later and the list
        // has to be read again on every poll.
        val pickers = { on.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<Long>>() }
        // The picker opens once the module has loaded its titles' date range in the background; before that a tap opens none.
        idle { pickers().isNotEmpty() || run { on.requireView().findViewById<TextView>(R.id.publication_date).performClick(); false } }
        // last() takes the picker added most recently, should an earlier one still be listed.
        val picker = pickers().last()
        // The listener set is private, so reflection hands the selection to the module's handlers
        // without drawing the calendar.
        val listeners = MaterialDatePicker::class.java.getDeclaredField("onPositiveButtonClickListeners")
            .apply { isAccessible = true }.get(picker) as Set<MaterialPickerOnPositiveButtonClickListener<Long>>
        // MaterialDatePicker gives a day selection as epoch milliseconds at UTC midnight, so
        // "2025-11-10" becomes the start of that day in UTC.
        listeners.forEach { it.onPositiveButtonClick(LocalDate.parse(date).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()) }
        picker.dismiss()
    }

    @Test
    fun aPickedDateLoadsItsIssuesAndScrollsToThem() {
        val list = list(0, R.id.publication_recycler_view)
        val date = page.requireView().findViewById<TextView>(R.id.publication_date)
        pick("2025-11-10")
        idle { date.text == "Monday 10 November 2025" }
        assertEquals("Monday 10 November 2025", date.text)
        // After the load for 10 November the adapter holds 7 rows.
        assertEquals(7, list.adapter!!.itemCount)
        // The list goes to the date at its next layout, as when its covers arrive.
        list.requestLayout()
        idle()
        val grid = list.layoutManager as GridLayoutManager
        // The message names the visible range if the assertion fails; row 4 must be on screen.
        assertTrue("${grid.findFirstVisibleItemPosition()}..${grid.findLastVisibleItemPosition()}", 4 in grid.findFirstVisibleItemPosition()..grid.findLastVisibleItemPosition())
        // A date without an issue: the list goes to its oldest issue, with a word why.
        pick("2025-11-01")
        // The toast comes after a background load, so the test waits for it before reading its
        // text.
        idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No issue on the chosen date; the oldest issue loaded is shown.", ShadowToast.getTextOfLatestToast())
        list.requestLayout()
        idle()
        // Row 6 is the last of the 7 rows, the oldest issue loaded.
        assertEquals(6, grid.findLastVisibleItemPosition())
    }

    @Test
    fun titlesWithoutIssuesShowNothingAndTheSkippedNewestIssueStaysTheOnlyOneLeftOut() {
        // Two modules: the first in related mode for a title with no issues, the second with a
        // limit of 4 that skips the newest issue.
        val fragment = activity.showModules(
            """{"type": "VLModulePublication", "titles": ["reader/none"], "mode": "related"}""",
            """{"type": "VLModulePublication", "titles": ["reader/morning", "reader/evening"], "limit": 4, "archive": true, "showDate": true, "skipLatestPublication": true}""",
        )
        val papers = { fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView?>(R.id.publication_recycler_view) }
        // A missing list counts as zero children, because ?: binds tighter than >.
        idle(20) { papers()?.childCount ?: 0 > 0 }
        val issues = listOf("Morning Post / Wednesday 12. November", "Morning Post / Wednesday 12. November", "Evening News / Tuesday 11. November")
        assertEquals(issues, shown(papers()!!, R.id.publication_item_title, R.id.publication_item_date))
        // The same issues again, for a picked date, leave out the same newest one.
        pick("2025-11-12", fragment)
        idle { fragment.requireView().findViewById<TextView>(R.id.publication_date).text == "Wednesday 12 November 2025" }
        papers()!!.requestLayout()
        idle()
        assertEquals(issues, shown(papers()!!, R.id.publication_item_title, R.id.publication_item_date))
    }

    @Test
    fun aRowBoundAgainLoadsOnePageAtItsListsEnd() {
        val list = list(0, R.id.publication_recycler_view)
        val modules = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val row = modules.findContainingViewHolder(list) as ModuleViewHolder
        // Binding the row twice more checks that rebinding does not leave one page load per bind.
        repeat(2) { (modules.adapter as VLModuleAdapter).onBindViewHolder(row, row.adapterPosition) }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        // Requests made before the drag are cleared, so only those it triggers are counted.
        server.requests.clear()
        // setScrollState is private; setting the dragging state through it fires the list's
        // scroll-state handling without a touch gesture.
        RecyclerView::class.java.getDeclaredMethod("setScrollState", Int::class.java).apply { isAccessible = true }
            .invoke(list, RecyclerView.SCROLL_STATE_DRAGGING)
        // Only this module's titles: the mobile edition module on the page may load its own issue meanwhile.
        val pages = { server.requests.count { it.startsWith("/content/provisionals?titles=reader%2Fmorning%2Creader%2Fevening&") } }
        idle { pages() > 0 }
        // Exactly one page request, even after three binds.
        assertEquals(1, pages())
    }

    @Test
    fun aDatePickedInRelatedModeIsLookedForInTheRelatedIssuesShown() {
        val fragment = activity.showModules(
            """{"type": "VLModulePublication", "titles": ["reader/morning", "reader/evening"], "mode": "related", "relatedDates": "asc", "limit": 2, "archive": true}""")
        val papers = { fragment.requireView().findViewById<RecyclerView?>(R.id.publication_recycler_view) }
        idle(20) { papers()?.childCount ?: 0 > 0 }
        pick("2024-11-10", fragment)
        // The related issues found for the picked date bring the adapter to 3 rows.
        idle { papers()!!.adapter!!.itemCount == 3 }
        papers()!!.requestLayout()
        idle()
        // No toast means the picked date was found among the related issues, so the oldest-issue
        // fallback did not run.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefreshWhoseIssuesCannotBeHadStopsRefreshing() {
        val fragment = activity.showModules("""{"type": "VLModulePublication", "titles": ["reader/morning"], "archive": true}""")
        idle(20) { fragment.requireView().findViewById<RecyclerView?>(R.id.publication_recycler_view)?.childCount ?: 0 > 0 }
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(IdRes.swipeRefreshLayout)
        // Every request for issues now gets a 503 reply.
        server.route("/content/provisionals") { standin.StandInResponse.text("down", 503) }
        try {
            server.requests.clear()
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            // First wait for the failing request, then for the spinner to stop.
            idle { server.requests.any { it.startsWith("/content/provisionals?titles=reader%2Fmorning&") } }
            idle { !refresh.isRefreshing }
            assertFalse(refresh.isRefreshing)
        } finally {
            standin.ContentRoutes.register(server)
        }
    }
}
