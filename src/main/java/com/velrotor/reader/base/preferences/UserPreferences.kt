/*
 * Keeps the signed-in user's account data in its own preferences file, one key per property; get
 * builds a fresh instance each time over the same file.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.Application

/**
 * The signed-in user's data; the ids are empty while nobody is signed in.
 */
class UserPreferences(context: Context) : Preferences(context, "user_preferences") {

    var username: String? by prefsDelegate("username", null)
    var customer: String? by prefsDelegate("customer", null)
    /**
     * Empty rather than null when unset, which User.isLoggedIn reads as nobody signed in.
     */
    var userId: String by prefsDelegate("user_id", "")
    var token: String by prefsDelegate("token", "")
    var password: String? by prefsDelegate("password", null)
    var subscriptionNumber: String? by prefsDelegate("subscription_number", null)
    var voucher: String? by prefsDelegate("voucher", null)

    companion object {
        @JvmStatic
        fun get(): UserPreferences = UserPreferences(Application.getContext())
    }
}
