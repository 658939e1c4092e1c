package dk.velrotor.archive_teaser

import com.velrotor.reader.R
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
        val list = list(2, R.id.teaser_archive_recycler_view)
        assertEquals(listOf("1 year ago", "5 years ago"), shown(list, R.id.archive_teaser_title))
        tapOpens(list.getChildAt(0), 2901)
    }
}
