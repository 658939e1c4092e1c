/*
 * Reopens UniverseActivity with the boolean extra openExternalApplication set, instead of showing
 * a fragment. The tab configuration argument is ignored.
 */
package app.tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.UniverseActivity

class AppSwitchTabbarItem : TabbarItem.External() {
    override fun buildShareIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val contextHolder = ContextHolder.getInstance()
        val actionIntent = Intent(contextHolder.getContext(), UniverseActivity::class.java)
        actionIntent.putExtra("openExternalApplication", true)
        // With SINGLE_TOP, a UniverseActivity already at the top receives this intent through
        // onNewIntent instead of a new instance being created.
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return actionIntent
    }
}
