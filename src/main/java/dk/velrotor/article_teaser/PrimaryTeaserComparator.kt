/*
 * Orders teasers by descending priority, sorting null priorities and null teasers last.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.model.Teaser

import java.util.Comparator

/**
 * compareValues treats null as smallest, and swapping the arguments reverses the order, so 3, 1,
 * null sort in that order.
 */
class PrimaryTeaserComparator : Comparator<Teaser> {
    override fun compare(o1: Teaser?, o2: Teaser?): Int {
        return compareValues(o2?.priority, o1?.priority)
    }
}
