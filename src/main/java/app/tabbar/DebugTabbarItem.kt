package app.tabbar

import android.content.Intent
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

/**
 * Launches the debug settings screen; the configuration passed in is not read.
 */
class DebugTabbarItem : TabbarItem.External() {
    override fun buildShareIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val debugSettings = ContextHolder.getInstance()
        val debugIntent =
            Intent(debugSettings.getContext(), DebugSettingsActivity::class.java)
        // No flags are set, so each tap starts another DebugSettingsActivity.
        return debugIntent
    }
}
