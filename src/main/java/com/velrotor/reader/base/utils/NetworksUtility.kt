package com.velrotor.reader.base.utils

import android.net.ConnectivityManager

/**
 * The device's connection as the system reports it.
 */
object NetworksUtility {

    /**
     * Null when no network is active; the deprecated call still answers.
     */
    @Suppress("DEPRECATION")
    private fun activeNetwork() = getApplicationService<ConnectivityManager>().activeNetworkInfo

    @JvmStatic
    fun isConnected(): Boolean = activeNetwork()?.isConnected == true

    /**
     * The same check as isConnected.
     */
    @JvmStatic
    fun isOnline(): Boolean = isConnected()

    /**
     * Also true when a network exists but is not yet connected.
     */
    @JvmStatic
    fun isOffline(): Boolean = !isConnected()

    /**
     * The type of the active connection, as ConnectivityManager numbers it (0 = mobile data),
     * or -1 without one.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getConnectionType(): Int = activeNetwork()?.takeIf { it.isConnected }?.type ?: -1

    /** Whether the system reports no connection, whatever the last reachability check found. */
    @JvmStatic
    fun shouldTreatAsOffline(): Boolean = !isConnected()
}
