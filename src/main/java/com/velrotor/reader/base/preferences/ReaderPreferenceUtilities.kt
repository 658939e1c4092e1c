package com.velrotor.reader.base.preferences

import android.content.Context
import android.preference.PreferenceManager
import com.velrotor.reader.Application

/**
 * Reads the app's default preferences, where the sign-in stores its tokens, and the reader's own
 * settings.
 */
object ReaderPreferenceUtilities {

    /**
     * Reads the default preferences file, not reader_preferences; null when the key is absent.
     */
    @JvmStatic
    fun getString(key: String): String? =
        PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString(key, null)

    @JvmStatic
    fun getString(key: String, def: String): String? =
        PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString(key, def)

    /** The reader's own settings, the file the settings screen stores its choices in. */
    private fun readerPreferences() =
        Application.getContext().getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)

    /**
     * The same file AppPrefs, AutoDelete and DebugPrefsUtil use; the name must match theirs.
     */
    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = readerPreferences().getBoolean(key, def)

    /**
     * Falls back to def instead of null, so callers need no null check.
     */
    @JvmStatic
    fun getPreferencesString(key: String, def: String): String = readerPreferences().getString(key, def) ?: def

    @JvmStatic
    fun putPreferencesString(key: String, value: String) {
        readerPreferences().edit().putString(key, value).apply()
    }
}
