/*
 * Shows MainSettingsFragment created only from the deep link parameters. The tab configuration is
 * not passed on.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import settings.MainSettingsFragment

class SettingsTabbarItem : TabbarItem.ModuleContainer() {
   override fun createFragment(
        tabbarItemConfiguration: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return MainSettingsFragment.newInstance(deeplinkMap)
    }

}
