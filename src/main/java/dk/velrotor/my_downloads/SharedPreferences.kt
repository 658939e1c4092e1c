/*
 * Extension helpers that wrap a SharedPreferences store, a key and a default into a typed
 * Preference for booleans or ints.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

fun SharedPreferences.booleanPreference(key: String, defValue: Boolean): Preference<Boolean> =
    BooleanPreference(this, key, defValue)

fun SharedPreferences.intPreference(key: String, defValue: Int): Preference<Int> =
    IntPreference(this, key, defValue)
