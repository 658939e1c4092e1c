/*
 * Shows HelpTabBarFragment under the configured tab title, or under the help_title resource string
 * when the configuration has no title. Deep links and modules are not used.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.HelpTabBarFragment

class HelpTabbarItem : TabbarItem.ModuleContainer() {
    override fun createFragment(
        tabbarItemConfiguration: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {

        var title = Application.getInstance().getResourceString(R.string.help_title)
        if (tabbarItemConfiguration.title != null) {
            // The !! is needed because the compiler does not smart-cast this property. The check
            // above is what keeps it from throwing.
            title = tabbarItemConfiguration.title!!
        }
        return HelpTabBarFragment.newInstance(title)
    }

}
