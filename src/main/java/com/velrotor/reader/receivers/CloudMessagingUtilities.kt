package com.velrotor.reader.receivers

/**
 * Registration for push messages. This build has no push service: the settings store the user's
 * choice, and there is never a registration.
 */
object CloudMessagingUtilities {

    /** The push registration's id; null, as there is no push service to register with. */
    @JvmStatic
    fun getRegistrationId(): String? = null

    /** Asks for push messages; without a push service there is nothing to register with. */
    @JvmStatic
    fun enable() {
    }

    /** Stops push messages; without a push service there is no registration to drop. */
    @JvmStatic
    fun disable() {
    }
}
