package com.velrotor.reader.base.utils

import java.io.Closeable
import java.io.IOException

/**
 * Small helpers.
 */
object Utils {

    /** Closes [response]; null does nothing. */
    @JvmStatic
    fun closeResponse(response: okhttp3.Response?) {
        response?.close()
    }

    /** Closes [closeable], ignoring a failure; null does nothing. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // Only IOException is swallowed; any other exception from close still propagates.
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}
