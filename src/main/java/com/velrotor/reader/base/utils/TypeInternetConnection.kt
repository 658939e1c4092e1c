package com.velrotor.reader.base.utils

import android.net.ConnectivityManager

/**
 * The kinds of connection the settings tell apart, by the connection type
 * NetworksUtility.getConnectionType() gives (-1 without a connection).
 */
@Suppress("DEPRECATION")
enum class TypeInternetConnection(val type: Int) {
    /**
     * The values are ConnectivityManager's own type constants, so a type from getConnectionType()
     * compares directly.
     */
    TYPE_INTERNET_UNKNOWN(-1),
    TYPE_MOBILE_DATA(ConnectivityManager.TYPE_MOBILE),
    TYPE_WIFI(ConnectivityManager.TYPE_WIFI),
}
