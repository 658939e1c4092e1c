package com.velrotor.reader.base.preferences

import android.preference.PreferenceManager
import com.velrotor.reader.Application

/**
 * Reads the app's default preferences, where the sign-in stores its tokens.
 */
object ReaderPreferenceUtilities {

    @JvmStatic
    fun getString(key: String): String? =
        PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString(key, null)
}
