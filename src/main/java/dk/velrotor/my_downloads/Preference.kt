/*
 * Turns one SharedPreferences key into LiveData. Subclasses only say how to read their type; the
 * base class reads the value when an observer becomes active, and again on each change to that key
 * while observed.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * A preference key as live data: observers get its value, and each change to it while they are
 * active.
 */
abstract class Preference<T>(
    protected val preferences: SharedPreferences,
    protected val key: String,
    protected val defValue: T
) : LiveData<T>() {

    /**
     * This listener is called for changes to any key in the file, so changes to other keys are
     * ignored here.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) value = read()
    }

    protected abstract fun read(): T

    override fun onActive() {
        // The value is read before the listener is registered, so a change made while nothing
        // observed still shows on return.
        value = read()
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}

class BooleanPreference(preferences: SharedPreferences, key: String, defValue: Boolean) :
    Preference<Boolean>(preferences, key, defValue) {
    override fun read(): Boolean = preferences.getBoolean(key, defValue)
}

class IntPreference(preferences: SharedPreferences, key: String, defValue: Int) :
    Preference<Int>(preferences, key, defValue) {
    override fun read(): Int = preferences.getInt(key, defValue)
}
