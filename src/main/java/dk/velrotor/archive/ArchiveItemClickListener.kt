package dk.velrotor.archive

import com.velrotor.reader.base.model.ProvisionalKt

/**
 * Told of a tap on an issue of the archive list.
 */
interface ArchiveItemClickListener {
    fun onItemClicked(provisionalItem: ProvisionalKt.ProvisionalItem)
}
