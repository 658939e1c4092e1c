/*
 * Creates the fragment for this module-container tab by passing only the deeplink map to
 * YoutubeTabHostFragment.create, ignoring the tab configuration.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.youtube.tabbar.YoutubeTabHostFragment

class YoutubeTabbarItem : TabbarItem.ModuleContainer() {
    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment =
        YoutubeTabHostFragment.create(deeplinkMap)

}
