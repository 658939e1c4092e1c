package com.velrotor.reader.base.utils

import android.util.Log

/**
 * Tag-based logging.
 */
object L {

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
