/*
 * Turns a tab selection into UI. Module-container items swap a fragment into the shared module
 * container, full-screen items start their activity, and external items start the intent they
 * build. At UniverseActivity's menu tab index, the tabbar menu is shown instead, except for the
 * first fresh container after setInitialSelectionPending(true). Fragments are tagged with the
 * item's toString, so a later selection of the same item reuses whatever was stored under that
 * tag, including a menu.
 */
package app.tabbar

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import app.transition.DefaultTransition
import app.transition.EnterTransition
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.utils.User
import dk.velrotor.news_modules.TabbarMenuFragment
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds

class TabbarItemNavigator(private val interaction: TabbarItemInteraction) {

    /**
     * Called only when a loginbuy tab is chosen while a non-empty user id exists, in place of
     * opening the intent.
     */
    interface TabbarItemInteraction {
        fun onLoginBuySkipped()
    }

    /**
     * Returns a new transition object on each call, targeting the six shared transition view ids.
     */
    @Synchronized
    private fun createEnterTransition(): EnterTransition {
        DefaultTransition()
        val transitionSet = EnterTransition()
        transitionSet.addTarget(ViewIds.first_transition_target)
        transitionSet.addTarget(ViewIds.second_transition_target)
        transitionSet.addTarget(ViewIds.third_transition_target)
        transitionSet.addTarget(ViewIds.fourth_transition_target)
        transitionSet.addTarget(ViewIds.fifth_transition_target)
        transitionSet.addTarget(ViewIds.sixth_transition_target)
        return transitionSet
    }

    @Synchronized
    fun showTabbarItem(
        tabbarItemfound: TabbarItem,
        tabbarItemConfiguration: TabbarItemConfiguration,
        tabIndex: Int,
        configuration: TabbarConfiguration,
        supportFragmentManager: FragmentManager,
        context: Context,
        deeplinkMap: Map<String, String>
    ) {
        if (tabbarItemfound is TabbarItem.ModuleContainer) {
            // The fragment is created before the tag lookup, so createFragment runs on every call,
            // even when a stored fragment or the menu is shown instead.
            val fragment = tabbarItemfound.createFragment(tabbarItemConfiguration, deeplinkMap)
            fragment.enterTransition = createEnterTransition()
            // The item classes shown do not override toString, so the tag is the default class
            // name plus identity hash. It matches only fragments added for this same item object.
            val tag = tabbarItemfound.toString()
            val fragmentFromSFM = supportFragmentManager.findFragmentByTag(tag)
            if (fragmentFromSFM == null) {
                // The fragment for this tab has not been added yet
                if (tabIndex == UniverseActivity.getMenuTabIndex() && !initialSelectionPending) {
                    // Put tabbar menu in this position instead
                    if (TabbarMenuFragment.selectedConfiguration?.type != "bookmarks") {
                        // The menu is stored under the item's tag, so the next selection of the
                        // item finds it and re-shows the menu through the reuse branch. A null
                        // selected configuration still shows the menu, while a bookmarks one
                        // leaves the container unchanged.
                        val tabbarMenu = TabbarMenuFragment.create(configuration, deeplinkMap)
                        tabbarMenu.enterTransition = createEnterTransition()
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.replace(ViewIds.module_fragment_container, tabbarMenu, tag)
                        transaction.commit()
                    }
                } else {
                    // Any fresh container clears the flag, at any index. For example, after
                    // setInitialSelectionPending(true), a first tap on a non-menu tab clears it,
                    // and a later menu-tab tap shows the menu.
                    initialSelectionPending = false
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(ViewIds.module_fragment_container, fragment, tag)
                    transaction.commit()
                }
            } else {
                val transaction = supportFragmentManager.beginTransaction()
                // The stored fragment is shown again, and the one created above is dropped.
                transaction.replace(ViewIds.module_fragment_container, fragmentFromSFM, tag)
                transaction.commit()
            }
        } else if (tabbarItemfound is TabbarItem.FullScreen) {
            // This menu path sets no enter transition, unlike the module-container path.
            if (tabIndex == UniverseActivity.getMenuTabIndex()) {
                val tabbarMenu = TabbarMenuFragment.create(configuration, deeplinkMap)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(ViewIds.module_fragment_container, tabbarMenu, tabbarItemfound.toString())
                transaction.commit()
            } else {
                val activityClass = tabbarItemfound.getActivityClass(tabbarItemConfiguration)
                val intent = Intent(context, activityClass)
                if (tabbarItemConfiguration.type == "loginbuy") {
                    intent.putExtra("com.velrotor.areader.kiosk.supports_buy", false)
                }
                context.startActivity(intent)
            }

        }
        // The Tabbar item could also be an external activity that
        // should be called.
        else if (tabbarItemfound is TabbarItem.External) {
            if (tabIndex == UniverseActivity.getMenuTabIndex()) {
                val tabbarMenu = TabbarMenuFragment.create(configuration, deeplinkMap)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(ViewIds.module_fragment_container, tabbarMenu, tabbarItemfound.toString())
                transaction.commit()
            } else {
                if (tabbarItemConfiguration.type == "loginbuy") {
                    // A null user id counts as length 0, so null and empty ids both go on to open
                    // the intent. An id of length 1 or more triggers onLoginBuySkipped and
                    // returns.
                    if ((User.getUserId()?.length ?: 0) > 0) {
                        // A user is present, let the interaction handle it
                        interaction.onLoginBuySkipped()
                        return
                    }
                }
                val intent = tabbarItemfound.buildShareIntent(tabbarItemConfiguration)
                // Mail intents are opened through a chooser
                val uri = intent.selector?.data
                // The scheme comes from the intent's selector, not from its own data. With no
                // selector, uri is null and the nullable equals returns false, so the plain start
                // below is taken.
                if (uri?.scheme.equals("mailto")) {
                    // The email client should be opened
                    try {
                        // A missing mail app is caught and reported by a toast. The plain start
                        // below has no catch, so ActivityNotFoundException reaches the caller
                        // there.
                        context.startActivity(Intent.createChooser(intent, "Send mail"))
                    } catch (ex: ActivityNotFoundException) {
                        Toast.makeText(context, "There are no email applications installed.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Start the activity if it's not a mailto intent
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Being in the companion, the pending flag is shared by every navigator and is not covered by
     * the instance lock. Its setter is public.
     */
    companion object {

        // While set, a new module container is shown instead of the tabbar menu once
        private var initialSelectionPending: Boolean = false
        fun setInitialSelectionPending(pending: Boolean) {
            initialSelectionPending = pending
        }
    }

}
