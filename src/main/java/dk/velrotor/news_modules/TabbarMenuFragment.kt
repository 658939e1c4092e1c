/*
 * Shows the tab bar's menu entries in a vertical list and opens the chosen entry through
 * TabbarItemNavigator. The configuration comes in as a serialized argument, is cut down to the
 * visible entries past the menu offset, and is submitted to TabbarAdapter. Clicks on sub-items are
 * kept in the companion's selectedConfiguration, which every instance shares. onResume reopens
 * that entry and refreshes the login rows. When the navigator reports a skipped login, a dialog
 * offers logout, which refreshes the login rows before calling AuthenticateManager. A pendingIndex
 * set before the view exists opens that entry once the list is built.
 */
package dk.velrotor.news_modules

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.types.TabbarItemType
import com.velrotor.reader.base.utils.User
import java.io.Serializable
import javax.inject.Inject
import app.tabbar.TabbarItemNavigator

class TabbarMenuFragment : InjectableFragment(),
        TabbarAdapter.OnItemClickListener,
        TabbarItemNavigator.TabbarItemInteraction {

    /**
     * This stays null when no configuration argument was given, and then no adapter is created.
     */
    private var tabbarConfiguration: Serializable? = null
    /**
     * create() sets this on the instance directly, not through the arguments bundle.
     */
    private var deeplinkMap: Map<String, String> = mapOf()
    /**
     * The adapter is only assigned when a configuration is present.
     */
    private lateinit var adapter: TabbarAdapter

    @Inject lateinit var tabBarItemFactory: TabBarItemFactory
    @Inject lateinit var appResources: AppResources
    @Inject lateinit var authenticateManager: AuthenticateManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutResources.tabbarMenu, container, false)
        val menuRecyclerView: RecyclerView? = view.findViewById(IdRes.menuRecyclerView)
        val toolbar = view.findViewById<Toolbar>(IdRes.toolbar)
        toolbar.title = Application.getAppResources().getString(StringResources.menuTitle)

        menuRecyclerView?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        tabbarConfiguration = arguments?.getSerializable("configuration.key")

        tabbarConfiguration?.let { it ->
            val configuration = it as TabbarConfiguration
            adapter = TabbarAdapter(this, appResources)
            menuRecyclerView?.adapter = adapter
            menuRecyclerView?.layoutManager = LinearLayoutManager(context)
            val tabbarItems = filterVisibleItems(configuration)
            adapter.submitList(tabbarItems)

            // The index counts within the filtered list. For example, pendingIndex 2 with five
            // visible entries opens the third entry and then resets to -1, so it fires only once.
            if (pendingIndex in 0 until tabbarItems.size) {
                onItemClick(pendingIndex, tabbarItems[pendingIndex])
                pendingIndex = -1
            }
        }

        return view
    }

    override fun onResume() {
        // The remembered entry is launched again each time the fragment resumes.
        selectedConfiguration?.let { launchItem(it) }
        refreshLoginItems((tabbarConfiguration as TabbarConfiguration).tabbarItems)
        super.onResume()
    }

    override fun onItemClick(index: Int, item: TabbarItemConfiguration) {
        // remember the item so onResume can open it again
        if (TabbarItemType.isSubItem(item.type)) {
            // The login and debug entries are never remembered, so resuming does not reopen them.
            if (item.type != "loginbuy" && item.type != "debug") {
                selectedConfiguration = item
            }
        } else if (item == selectedConfiguration) {
        }
        launchItem(item)
    }

    /**
     * The first menuItemOffset entries are dropped, then only entries with visible == true are
     * kept, and a null flag counts as hidden. For example, an offset of 2 with [a, b, c visible, d
     * hidden] leaves [c].
     */
    private fun filterVisibleItems(tabbarItemConfiguration: TabbarConfiguration): List<TabbarItemConfiguration> =
            tabbarItemConfiguration.tabbarItems.drop(UniverseActivity.menuItemOffset())
                    .filter { it.visible == true }

    override fun onLoginBuySkipped() {
        context?.let { showLogoutDialog(it) }
    }

    private fun launchItem(item: TabbarItemConfiguration) {
        // The factory builds the handler for this entry's type before the navigator shows it.
        val tabBarItem = tabBarItemFactory.create(item.type)
        tabbarConfiguration?.let {
            val configuration = it as TabbarConfiguration
            // Checking the context first keeps requireContext from throwing while the fragment is
            // detached.
            context?.let { _ ->
                TabbarItemNavigator(this).showTabbarItem(tabBarItem, item, 0, configuration,
                        parentFragmentManager, requireContext(), deeplinkMap)
            }
        }
    }

    private fun showLogoutDialog(context: Context) {
        MaterialAlertDialogBuilder(context, StyleResources.dialogTheme).apply {
            // The message is the user's name, a blank line, then the logout text.
            val messageText = "${User.getUserName()} \n\n" + appResources.getString(StringResources.logoutMessage)
            setTitle(appResources.getString(StringResources.logout))
                    .setMessage(messageText)
                    .setCancelable(true)
                    .setPositiveButton(appResources.getString(StringResources.logout)) { dialog, _ ->
                        onLogoutConfirmed(dialog)
                    }
                    .setNegativeButton((appResources.getString(StringResources.cancel))) { dialog, _ ->
                        onCancelClicked(dialog)
                    }
            create().show()
        }
    }

    private fun onLogoutConfirmed(dialog: DialogInterface) {
        // The login rows are redrawn before logout runs, using positions shifted back by the same
        // offset that filterVisibleItems drops.
        refreshLoginItems((tabbarConfiguration as TabbarConfiguration).tabbarItems)
        activity?.let { authenticateManager.logout(it) }
        // Cancelling closes the dialog after logout has been started.
        dialog.cancel()
    }

    /**
     * Walks the full configuration list and rebinds each login row so the adapter can swap its
     * login and logout text.
     */
    private fun refreshLoginItems(tabbarItems: List<TabbarItemConfiguration>) {
        tabbarItems.forEachIndexed { index, configuration ->
            if (configuration.type.equals("loginbuy", ignoreCase = true)) {
                adapter.notifyItemChanged(index - UniverseActivity.menuItemOffset())
            }
        }
    }

    private fun onCancelClicked(dialog: DialogInterface) {
        dialog.cancel()
    }

    companion object {
        /**
         * These companion fields are shared by every instance and outlive any single fragment.
         */
        var selectedConfiguration: TabbarItemConfiguration? = null
        /**
         * A value of -1 means nothing is pending; a caller can set this before the view exists.
         */
        var pendingIndex: Int = -1

        private val TAG = TabbarMenuFragment::class.java.simpleName

        fun create(configuration: TabbarConfiguration, map: Map<String, String>): TabbarMenuFragment =
                TabbarMenuFragment().apply {
                    arguments = bundleOf("configuration.key" to configuration)
                    this.deeplinkMap = map
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
