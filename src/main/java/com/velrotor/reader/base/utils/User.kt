package com.velrotor.reader.base.utils

import com.velrotor.reader.base.preferences.UserPreferences

/**
 * The signed-in user; the ids are empty while nobody is signed in.
 */
object User {

    @JvmStatic
    fun getUserId(): String? = UserPreferences.get().userId

    @JvmStatic
    fun getUserName(): String? = UserPreferences.get().username

    @JvmStatic
    fun getToken(): String? = UserPreferences.get().token
}
