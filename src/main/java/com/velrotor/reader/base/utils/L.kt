package com.velrotor.reader.base.utils

import android.content.pm.ApplicationInfo
import android.util.Log
import com.velrotor.reader.base.ContextHolder

/**
 * Tag-based logging.
 */
object L {

    /** Whether logging was switched on; the version screen switches it on. */
    @JvmStatic
    var enabled: Boolean = false

    /** Set when the debug settings were changed on the version screen. */
    @JvmStatic
    var debugSettingsChanged: Boolean = false

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    /**
     * Short form of warn.
     */
    @JvmStatic
    fun w(tag: String, message: String) = warn(tag, message)

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * message may be null; the stack trace is still logged.
     */
    @JvmStatic
    fun error(tag: String, message: String?, t: Throwable) {
        Log.e(tag, message, t)
    }

    /** Whether the app is a debug build. */
    @JvmStatic
    fun isDebugEnabled(): Boolean =
        ContextHolder.getInstance().context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * Info level with the throwable's stack trace.
     */
    @JvmStatic
    fun i(tag: String, message: String?, throwable: Throwable) {
        Log.i(tag, message, throwable)
    }
}
