/*
 * Opens DebugSettingsActivity through a plain intent with no extras or flags, ignoring the tab
 * configuration. The holder's context only resolves the component, and the navigator starts the
 * intent with its own context.
 */
package app.tabbar

import android.content.Intent
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class DebugTabbarItem : TabbarItem.External() {
    override fun buildShareIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val contextHolder = ContextHolder.getInstance()
        return Intent(contextHolder.getContext(), DebugSettingsActivity::class.java)
    }
}
