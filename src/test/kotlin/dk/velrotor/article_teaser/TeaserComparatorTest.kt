/*
 * Sorts one list with each of the two teaser comparators and expects the same order from both.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.model.Teaser
import org.junit.Assert.assertEquals
import org.junit.Test

class TeaserComparatorTest {

    @Test
    fun primaryAndSecondaryTeasersEachSortByDescendingPriorityWithoutPriorityLast() {
        fun teaser(title: String, priority: Int?) = Teaser(title, title, null, null, null, priority = priority)
        val teasers = listOf(teaser("a", 1), teaser("b", null), teaser("c", 7), teaser("d", 3))
        // Priorities 7, 3 and 1 come first, highest first. b, which has no priority, comes last.
        assertEquals(listOf("c", "d", "a", "b"), teasers.sortedWith(PrimaryTeaserComparator()).map { it.title })
        assertEquals(listOf("c", "d", "a", "b"), teasers.sortedWith(SecondaryTeaserComparator()).map { it.title })
    }
}
