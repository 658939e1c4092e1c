package com.velrotor.reader

import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem

/**
 * A predicate over (item, tracking source) pairs that is true only when the tracking source is
 * non-null. The item is ignored.
 */
private object PlaylistItemWithTrackingSource : Function1<Pair<AudioItem, AudioTrackingSource?>, Boolean> {
    override fun invoke(it: Pair<AudioItem, AudioTrackingSource?>): Boolean {
        val (_, trackingSource) = it
        return trackingSource != null
    }
}
