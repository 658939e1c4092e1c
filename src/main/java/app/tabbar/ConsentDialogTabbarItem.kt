/*
 * Reopens UniverseActivity with the boolean extra showConsentDialog set, instead of showing a
 * fragment. The tab configuration is ignored.
 */
package app.tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.UniverseActivity

class ConsentDialogTabbarItem : TabbarItem.External() {
    override fun buildShareIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val contextHolder = ContextHolder.getInstance()
        // The holder's context only names the target component here. The navigator starts the
        // intent with its own context argument.
        val actionIntent = Intent(contextHolder.getContext(), UniverseActivity::class.java)
        actionIntent.putExtra("showConsentDialog", true)
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return actionIntent
    }
}
