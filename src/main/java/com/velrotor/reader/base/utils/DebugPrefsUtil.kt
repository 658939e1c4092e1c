package com.velrotor.reader.base.utils

import android.content.Context
import com.velrotor.reader.Application

/**
 * Whether the app's debug mode is on; the version screen's hidden debug view switches it on.
 */
object DebugPrefsUtil {

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        Application.getContext().getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)
            .edit().putBoolean("debug_enabled", enabled).apply()
        // Logging changes for this process as well as the stored setting.
        L.enabled = enabled
    }
}
