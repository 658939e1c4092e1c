package com.velrotor.reader.base.tracking

/**
 * Told of each user interaction, so that the time the user engages with a screen can be measured.
 */
interface EngagementDurationHandler {
    /**
     * Called once per interaction; the handler measures the duration from these calls.
     */
    fun registerInteraction()
}
