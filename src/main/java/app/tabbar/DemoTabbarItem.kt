/*
 * Shows DemoFragment built from the configured module list and the whole item configuration. Deep
 * link parameters are ignored.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.demo.DemoFragment

class DemoTabbarItem : TabbarItem.ModuleContainer() {
    override fun createFragment(
        item: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return DemoFragment.newInstance(item.modules, item)
    }
}
