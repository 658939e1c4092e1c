package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import app.modules.ModuleListFragment

class ModuleTabbarItem : TabbarItem.ModuleContainer() {
    /**
     * Only the configured module id and configuration are passed on; the deeplink map is not used
     * by this tab.
     */
    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment =
        ModuleListFragment.newInstance(tabbarItemConfiguration.getModuleId(), tabbarItemConfiguration)
}
