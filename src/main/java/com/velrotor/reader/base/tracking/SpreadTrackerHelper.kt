/*
 * Binds one issue to its opening and closing events and hands each event to every tracker
 * registered at call time.
 */
package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.Catalog

/**
 * Reports what happens to one opened issue to every registered tracker.
 */
class SpreadTrackerHelper private constructor(private val catalog: Catalog) {

    fun trackPublicationOpened(trackingSource: String?) {
        // A missing source goes to the trackers as an empty string.
        TrackingUtilities.getTrackers().forEach { it.trackPublicationOpening(catalog, trackingSource ?: "") }
    }

    fun trackPublicationClosed() {
        TrackingUtilities.getTrackers().forEach { it.trackPublicationClosing(catalog) }
    }

    companion object {
        @JvmStatic
        fun forCatalog(catalog: Catalog): SpreadTrackerHelper = SpreadTrackerHelper(catalog)
    }
}
