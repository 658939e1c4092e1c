package com.velrotor.reader.base.modules.factory

import app.inject.InstanceProvider
import com.velrotor.reader.base.modules.TabbarItem

/**
 * Creates the item for a tab type of the configuration.
 */
class TabBarItemFactory {

    private val providers = mutableMapOf<String, InstanceProvider<out TabbarItem>>()

    fun register(type: String, provider: InstanceProvider<out TabbarItem>) {
        // A later registration for a type replaces the earlier one. A null type never matches a
        // key, so create throws for it.
        providers[type] = provider
    }

    /**
     * Throws for a type nothing is registered for.
     */
    fun create(type: String?): TabbarItem =
        requireNotNull(providers[type]) { "No tab bar item for type $type" }.get()
}
