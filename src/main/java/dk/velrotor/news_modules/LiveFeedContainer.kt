/*
 * Builds the live feed tab's screen by passing the tab configuration's feed id to
 * LiveFeedFragment; that id must be set, since a null id throws here.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment

class LiveFeedContainer : TabbarItem.ModuleContainer() {

    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        return LiveFeedFragment.newInstance(tabbarItemConfiguration.feedId!!)
    }
}
