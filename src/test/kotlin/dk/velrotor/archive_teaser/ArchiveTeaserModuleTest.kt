/*
 * Tests the archive teaser module on the Archive page that ArchivePageTest opens. It checks the
 * titles of the rows, what a tap opens, and the rows after teasers are handed to the module's
 * adapter again.
 */
package dk.velrotor.archive_teaser

import com.velrotor.reader.R
import com.velrotor.reader.base.model.ArchiveTeaserJson.TeaserArchive
import dk.velrotor.archive.ArchivePageTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ArchiveTeaserModuleTest : ArchivePageTest() {

    @Test
    fun showsTheIssuesOfTheYearsBackThatHaveOneAndATapOpensOne() {
        // The module sits at position 2 of the page's list, and list() waits until the module's
        // inner list shows rows.
        val list = list(2, R.id.teaser_archive_recycler_view)
        assertEquals(listOf("1 year ago", "5 years ago"), shown(list, R.id.archive_teaser_title))
        tapOpens(list.getChildAt(0), 2901)
    }

    @Test
    fun teasersSubmittedAgainShowTheirNewYearsAndATeaserWithoutImagesShows() {
        val list = list(2, R.id.teaser_archive_recycler_view)
        // Without animations the changed teaser is bound again in its own row.
        list.itemAnimator = null
        (list.adapter as ArchiveTeaserAdapter).submitTeasers(listOf(TeaserArchive("reader", 2901, 2)), listOf("2"))
        // Waits for the list to hold only the one submitted teaser before its title is read.
        idle { list.childCount == 1 }
        assertEquals(listOf("2 years ago"), shown(list, R.id.archive_teaser_title))
    }
}
