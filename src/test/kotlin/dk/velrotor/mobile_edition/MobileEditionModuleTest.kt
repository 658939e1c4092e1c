/*
 * Tests the mobile edition module on the Archive page that ArchivePageTest opens. It checks each
 * row's title and date, and that tapping the first row opens catalog 4101 in SpreadActivity.
 */
package dk.velrotor.mobile_edition

import com.velrotor.reader.R
import dk.velrotor.archive.ArchivePageTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class MobileEditionModuleTest : ArchivePageTest() {

    @Test
    fun showsTheNewestIssueOfEachTitleAndATapOpensIt() {
        // The module sits at position 3 of the page's list.
        val list = list(3, R.id.mobile_edition_recycler_view)
        assertEquals(listOf("Mobile Edition / Wednesday 12 November 2025", "Morning Post / Wednesday 12 November 2025"),
            shown(list, R.id.archive_item_title, R.id.archive_item_date))
        tapOpens(list.getChildAt(0), 4101)
    }
}
