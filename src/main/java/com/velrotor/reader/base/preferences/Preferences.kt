/*
 * Gives subclasses typed properties over one private preferences file, with each delegate reading
 * its key on every get and writing it on every set, so instances over the same file see each
 * other's changes.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A preferences file whose keys are read and written as properties.
 */
open class Preferences(context: Context, fileName: String) {

    protected val prefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    protected fun <T> prefsDelegate(key: String, default: T): ReadWriteProperty<Any?, T> =
        object : ReadWriteProperty<Any?, T> {
            // A key never stored yields the default; a stored value is cast without a check, so a
            // value saved under another type is not caught here.
            override fun getValue(thisRef: Any?, property: KProperty<*>): T =
                if (prefs.contains(key)) prefs.all[key] as T else default

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                prefs.edit().apply {
                    when (value) {
                        // Setting null removes the key, so the next read gives the default again;
                        // types without a put of their own are stored as their string.
                        null -> remove(key)
                        is Boolean -> putBoolean(key, value)
                        is Int -> putInt(key, value)
                        is Long -> putLong(key, value)
                        is Float -> putFloat(key, value)
                        else -> putString(key, value.toString())
                    }
                }.apply()
            }
        }
}
