package com.velrotor.reader.base.utils

import android.provider.Settings
import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.UserPreferences

/**
 * The signed-in user; the ids are empty while nobody is signed in.
 */
object User {

    /**
     * Read from the preferences on every call; nothing is cached here.
     */
    @JvmStatic
    fun getUserId(): String? = UserPreferences.get().userId

    @JvmStatic
    fun getUserName(): String? = UserPreferences.get().username

    @JvmStatic
    fun getToken(): String? = UserPreferences.get().token

    /**
     * Signed in means a non-empty user id; the name and token are not checked.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = !getUserId().isNullOrEmpty()

    /** The device's id, as the system gives it to this app. */
    @JvmStatic
    fun getDeviceId(): String? =
        Settings.Secure.getString(Application.getContext().contentResolver, Settings.Secure.ANDROID_ID)
}
