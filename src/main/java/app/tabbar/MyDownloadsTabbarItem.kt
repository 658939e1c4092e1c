/*
 * Shows MyDownloadsFragment built from the configured module list and the item configuration. Deep
 * link parameters are ignored.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.my_downloads.MyDownloadsFragment

class MyDownloadsTabbarItem : TabbarItem.ModuleContainer() {
    override fun createFragment(
        item: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {

        return MyDownloadsFragment.newInstance(item.modules, item)
    }
}
