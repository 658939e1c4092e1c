/*
 * Writes to the Android log at debug, info, warning and error levels, deriving each tag from the
 * caller; nothing here filters the calls, unlike the switch that L holds.
 */
package com.velrotor.reader.base.utils

import android.util.Log

/**
 * Logs under the caller's class name, or under the given tag when the caller is a string.
 */
object Logging {

    /**
     * A String caller is used as the tag itself; any other object is tagged with its class's
     * simple name.
     */
    private fun tag(caller: Any): String = caller as? String ?: caller.javaClass.simpleName

    @JvmStatic
    fun debug(caller: Any, message: String?) {
        // A null message is logged as empty text.
        Log.d(tag(caller), message ?: "")
    }

    @JvmStatic
    fun log(caller: Any, message: String) {
        Log.i(tag(caller), message)
    }

    @JvmStatic
    fun warning(caller: Any, message: String) {
        Log.w(tag(caller), message)
    }

    @JvmStatic
    fun warn(caller: Any, message: String) {
        Log.w(tag(caller), message)
    }

    @JvmStatic
    fun logException(throwable: Throwable, caller: Class<*>) {
        Log.e(caller.simpleName, throwable.message, throwable)
    }

    @JvmStatic
    fun error(caller: Any, message: String) {
        Log.e(tag(caller), message)
    }

    @JvmStatic
    fun error(caller: Any, message: String, throwable: Throwable) {
        Log.e(tag(caller), message, throwable)
    }
}
