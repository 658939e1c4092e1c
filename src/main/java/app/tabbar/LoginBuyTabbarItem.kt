/*
 * Opens LoginBuyActivity through a plain intent, ignoring the configuration. For a loginbuy tab,
 * the navigator builds this intent only when no non-empty user id exists.
 */
package app.tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.ui.LoginBuyActivity

class LoginBuyTabbarItem : TabbarItem.External() {
    override fun buildShareIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val contextHolder = ContextHolder.getInstance()
        return Intent(contextHolder.getContext(), LoginBuyActivity::class.java)
    }
}
