/*
 * Shows PodcastFragment created only from the deep link parameters. The tab configuration,
 * including its modules and title, is not passed on.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.PodcastFragment

class PodcastTabbarItem : TabbarItem.ModuleContainer() {
    override fun createFragment(
        tabbarItemConfiguration: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return PodcastFragment.create(deeplinkMap)
    }
}
