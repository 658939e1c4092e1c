package com.velrotor.reader.base.modules.types

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.utils.AppConfig

/**
 * Completes a configured tab for the bottom bar: its menu id is its position in the configuration
 * plus one.
 */
class DefaultTabBarUtil(appResources: AppResources, item: TabbarItemConfiguration) {

    val configuration: TabbarItemConfiguration = item.apply {
        if (menuId == null) {
            // Matched by identity: the third configured tab gets 3, while an item not found in the
            // configuration gets -1 + 1 = 0.
            menuId = AppConfig.getInstance().tabbarConfiguration.tabbarItems.indexOfFirst { it === item } + 1
        }
    }
}
