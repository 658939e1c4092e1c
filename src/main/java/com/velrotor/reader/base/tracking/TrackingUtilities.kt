package com.velrotor.reader.base.tracking

import android.content.Context

/**
 * Hands each tracking event to every registered tracker.
 */
object TrackingUtilities {

    private val trackers = mutableListOf<AbstractTracker>()

    fun getTrackers(): List<AbstractTracker> = trackers

    fun addTracker(tracker: AbstractTracker) {
        trackers.add(tracker)
    }

    fun startTracking(context: Context) {
        trackers.forEach { it.startTracking(context) }
    }

    fun trackScreen(screenName: String) {
        trackers.forEach { it.trackScreenView(screenName) }
    }

    fun updateLoginState() {
        trackers.forEach { it.updateLoginState() }
    }

    fun trackModuleAction(action: String, moduleType: String) {
        trackers.forEach { it.trackModuleAction(action, moduleType) }
    }
}
