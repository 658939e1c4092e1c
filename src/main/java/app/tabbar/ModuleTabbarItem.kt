package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ModuleListFragment

class ModuleTabbarItem : TabbarItem.ModuleContainer() {
    /**
     * Only the configured modules and configuration are passed on; the deeplink map is not used
     * by this tab.
     */
    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment =
        ModuleListFragment.create(tabbarItemConfiguration.modules, null, tabbarItemConfiguration)
}
