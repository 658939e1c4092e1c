package com.velrotor.reader.base.modules.types

/**
 * The kinds of tab types the configuration uses.
 */
object TabbarItemType {

    /**
     * Membership is exact and case-sensitive; a null type is never a member.
     */
    private val moduleTypes = setOf("kiosk", "my_downloads", "live_feed", "webview", "settings",
        "infoview", "helpview", "podcasts", "bookmarks", "youtube", "demo")

    /**
     * Types shown as a fragment in the main screen.
     */
    fun isModuleType(type: String?): Boolean = type in moduleTypes

    /**
     * Types the "more" list opens in place: the fragment tabs, login and debug.
     */
    fun isSubItem(type: String?): Boolean = isModuleType(type) || type == "loginbuy" || type == "debug"
}
