/*
 * Chooses the kiosk tab's fragment from its configuration: a paged container when pages are set,
 * otherwise a single module list. Deep links are ignored.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ModuleListFragment
import dk.velrotor.news_modules.ModulesPagesContainer

class KioskTabbarItem : TabbarItem.ModuleContainer() {
    override fun createFragment(
        item: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        val fragment: BaseFragment = if (item.pages != null) {
            ModulesPagesContainer.newInstance(item)
        } else {
            // Only the first region is passed. For example, regions [A, B] passes A and ignores B,
            // while null or empty regions pass null.
            ModuleListFragment.create(item.modules, item.regions?.firstOrNull(), item)
        }
        return fragment
    }
}
