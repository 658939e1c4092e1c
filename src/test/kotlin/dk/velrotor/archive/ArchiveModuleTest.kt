/*
 * Tests the archive module's list of issues through helpers of ArchivePageTest, which this class
 * extends. One test checks the order, the first titles and dates, and that a tap opens an issue.
 * The other scrolls to the list's end twice and checks that each scroll adds only issues not yet
 * listed. The screen size is fixed by the qualifiers.
 */
package dk.velrotor.archive

import android.widget.TextView
import com.velrotor.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ArchiveModuleTest : ArchivePageTest() {

    /**
     * Reads the adapter's current list, so it shows what was submitted even for rows not laid out.
     */
    private fun catalogs() = (list(1, R.id.archive_recycler_view).adapter as ArchiveItemAdapter).currentList.map { it.catalog }

    @Test
    fun showsTheRegionsIssuesNewestFirstAndATapOpensOne() {
        val list = list(1, R.id.archive_recycler_view)
        assertEquals("Wednesday 12 November 2025", page.requireView().findViewById<TextView>(R.id.archive_date).text)
        // Issues of both titles are mixed, newest first.
        assertEquals(listOf(2002, 1013, 1003, 2001), catalogs())
        assertEquals(listOf("Evening News / Wednesday 12 November 2025", "Morning Post / Wednesday 12 November 2025"),
            shown(list, R.id.archive_item_title, R.id.archive_item_date).take(2))
        // The fourth row, catalog 2001, opens that issue.
        tapOpens(list.findViewHolderForAdapterPosition(3)!!.itemView, 2001)
    }

    @Test
    fun theListsEndLoadsTheIssuesFromItsLastDateOnEachIssueOnce() {
        val list = list(1, R.id.archive_recycler_view)
        list.scrollBy(0, 10000)
        // Reaching the end loads more from the last listed date: three new issues, 7 in all.
        idle { catalogs().size == 7 }
        assertEquals(listOf(2002, 1013, 1003, 2001, 1002, 1001, 2901), catalogs())
        // The request starts at the last issue's date with limit 4, so issues of that date already
        // shown come back again.
        assertTrue(server.requests.any { it.contains("date=2025-11-11&limit=4") })
        list.scrollBy(0, 10000)
        // The second scroll adds only 2905, so issues already listed are not added twice.
        idle { catalogs().size == 8 }
        assertEquals(listOf(2002, 1013, 1003, 2001, 1002, 1001, 2901, 2905), catalogs())
    }
}
