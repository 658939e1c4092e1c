/*
 * Builds and drives a bottom navigation bar from the tab configuration in AppConfig and routes tab
 * selections, deep links, back presses and consent prompts through it. The configured items become
 * tabs up to bottomBarMaxItems, and the next item turns into a "more" entry. The remembered
 * position lives in the companion's currentTabIndex, and a chosen "more" item lives in
 * TabbarMenuFragment.selectedConfiguration; these are set on selection and read again on resume
 * and on back. The flags isCreating, isPaused and menuInfoShown decide whether selectMenuItem
 * actually shows an item. The selection listener is attached only at the end of onResume, so
 * selections made during onCreate do not go through onTabItemSelected.
 */
package dk.velrotor.news_modules

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.content.edit
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R as ReaderR
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.types.DefaultTabBarUtil
import com.velrotor.reader.base.modules.types.TabbarItemType
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.parsers.handleDeepLinking
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.base.utils.extensions.hideSoftKeyboard
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog
import com.velrotor.reader.utilities.ApplicationUtility
import dk.velrotor.my_downloads.booleanPreference
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.json.JSONException
import app.tabbar.TabbarItemNavigator

/**
 * Hosts the tab bar and implements the info-button and tab-opening callbacks that other screens
 * call.
 */
class UniverseActivity: InjectableActivity(), ModulesPagesContainer.InfoButtonListener, TabbarItemNavigator.TabbarItemInteraction {
    companion object {
        /**
         * Kept in the companion, so it is shared by all instances and outlives a recreated
         * activity within the process; it holds a bar position, with bottomBarMaxItems meaning the
         * "more" entry.
         */
        private var currentTabIndex = 0
        /**
         * Number of configured items shown as tabs before the "more" entry; it is public and
         * mutable, and onCreate clamps it before the bar is built.
         */
        var bottomBarMaxItems = 4

        // Keep the number of visible tabs within 1..4
        private fun clampMaxItems() {
            val defaultMax = 4
            // For example, 0 or 7 become 4, while 3 stays 3.
            if (bottomBarMaxItems !in 1..defaultMax) bottomBarMaxItems = defaultMax
        }

        /**
         * The bar position of the "more" entry.
         */
        fun getMenuTabIndex(): Int = bottomBarMaxItems

        /**
         * The number of configured items before the first one the "more" list shows: the tabs and
         * the item whose menu id the "more" entry uses.
         */
        fun menuItemOffset(): Int = bottomBarMaxItems + 1
    }

    private val tag : String = UniverseActivity::class.java.simpleName
    /**
     * Read once when the activity object is constructed, so later configuration changes are not
     * seen by this instance.
     */
    private val tabbarConfiguration = AppConfig.getInstance().tabbarConfiguration
    @Inject lateinit var tabbarItemFactory : TabBarItemFactory
    @Inject override lateinit var kioskRepository: KioskRepository
    @Inject override lateinit var navigator: Navigator

    /**
     * True from the start of onCreate until the end of the first onResume; selectMenuItem uses it
     * to skip showing while paused during creation.
     */
    private var isCreating = false
    /**
     * Set in onPause and cleared at the end of onResume.
     */
    private var isPaused = false
    
    private lateinit var bottomBar: BottomNavigationView

    private var currentTabType: String? = null
    /**
     * Set by onInfoClicked and cleared on resume; while set, selectMenuItem still shows a kiosk
     * item when the activity is paused.
     */
    private var menuInfoShown = false

    private var showConsentDialog: Boolean = false
    private var openExternalApplication: Boolean = false
    private var externalApplicationId: String? = null

    /**
     * Adds one bar item whose id is the configured menuId and whose order is the list index i; a
     * null menuId throws.
     */
    private fun addTabBarItem(configuration: TabbarItemConfiguration, view: BottomNavigationView, i: Int) {
        val menu = view.menu
        val menuItem = menu.add(0, configuration.menuId!!, i, configuration.title)

        val iconName = configuration.icon
        if (!iconName.isNullOrEmpty()) {
            val id = appResources.getIdentifier(
                configuration.icon!!,
                "drawable", this.packageName)
            // getIdentifier returns 0 when no drawable has that name, so such an item keeps no
            // icon instead of failing.
            if (id > 0) {
                menuItem.setIcon(id)
            }
        }
    }

    /**
     * With more configured items than bottomBarMaxItems, the first bottomBarMaxItems become tabs,
     * the next one becomes the "more" entry, and the rest are not added. For example, 7 items with
     * a maximum of 4 give tabs 0..3, a "more" entry from item 4, and no bar items for 5 and 6.
     */
    private fun addTabBarItems(configuration: TabbarConfiguration) {
        // Looked up here because bottomBar is assigned only after this method runs in onCreate.
        val view = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        configuration.tabbarItems.forEachIndexed { i, it ->
            val defaultConfiguration =  DefaultTabBarUtil(appResources, it).configuration
            if (configuration.tabbarItems.size > bottomBarMaxItems) {
                if (i in 0..<bottomBarMaxItems) {
                    addTabBarItem(defaultConfiguration, view, i)
                } else {
                    // The "more" entry keeps this item's menuId but takes the shared "more" title
                    // and icon instead of the item's own.
                    if (i == bottomBarMaxItems) {
                        val menu = view.menu
                        menu.add(0, defaultConfiguration.menuId!!, i,
                            ContextHolder.getInstance().appResources.getString(R.string.tabbar_more)
                        ).setIcon(R.drawable.ic_tabbar_more)
                    }
                }
            } else {
                addTabBarItem(defaultConfiguration, view, i)
            }
        }
    }

    /**
     * Maps a configured index to a bar position. With a maximum of 4, index 2 gives position 2 and
     * index 4 gives the "more" entry. Index 7 gives position 4 plus pendingIndex 7 - 4 - 1 = 2,
     * counted from the first item the "more" list shows.
     */
    private fun updateLastTabIndex(i: Int) {
        if (i < bottomBarMaxItems) {
            currentTabIndex = i
        } else {
            if (i == bottomBarMaxItems) {
                currentTabIndex = i
            } else {
                currentTabIndex = bottomBarMaxItems
                TabbarMenuFragment.pendingIndex = i - bottomBarMaxItems - 1
            }
        }
    }

    /**
     * Takes menu ids to be list index + 1 and keeps the last matching type. It returns null when
     * that item was never added to the bar, such as one listed under "more".
     */
    private fun findMenuItemByType(type: String): MenuItem? {
        var menuItem: MenuItem? = null
        tabbarConfiguration.tabbarItems.forEachIndexed{i, configuration ->
            val menuId = i+1
            if (configuration.type.equals(type, ignoreCase = true)){
                menuItem = bottomBar.menu.findItem(menuId)
            }
        }
        return menuItem
    }

    /**
     * Returns the first configuration whose menuId equals the bar item id, with a newly created
     * TabbarItem, or null; the callers here apply !! to the result.
     */
    private fun findTabByItemId(itemId: Int): Pair<TabbarItem, TabbarItemConfiguration>? {
        tabbarConfiguration.tabbarItems.forEach {
            if (it.menuId == itemId){
                Logging.debug(this, it.type)
                return Pair(tabbarItemFactory.create(it.type), it)
            }
        }
        return null
    }

    private fun findTabByType(type: String): Pair<TabbarItem, TabbarItemConfiguration>? {
        tabbarConfiguration.tabbarItems.forEach {
            if (it.type == type) {
                Logging.debug(this, it.type)
                return Pair(tabbarItemFactory.create(it.type), it)
            }
        }
        return null
    }

    /**
     * Listener body for the bar, attached in onResume. It shows the tapped item and records it as
     * the last tab for module types, or for the item with id bottomBarMaxItems + 1.
     */
    private fun onTabItemSelected(menuItem: MenuItem, configuration: TabbarConfiguration): Boolean {
        val (tabbarItem, tabbarItemConfiguration) = findTabByItemId(menuItem.itemId)!!
        val wasChecked = menuItem.isChecked
        currentTabType = tabbarItemConfiguration.type
        menuItem.isChecked = true
        TabbarItemNavigator(this)
            .showTabbarItem(tabbarItem, tabbarItemConfiguration, menuItem.order, configuration, supportFragmentManager, this, pages)
        if (TabbarItemType.isModuleType(tabbarItemConfiguration.type)) {
            updateLastTabForItem(tabbarItem, menuItem)

        } else {
            // With a maximum of 4, this matches item id 5, the fifth configured item, which
            // addTabBarItems turns into the "more" entry when the list is longer than 4.
            if (menuItem.itemId == bottomBarMaxItems + 1) {
                updateLastTabForItem(tabbarItem, menuItem)
            }
        }
        // Returns the item's checked state from before this call; the item was checked explicitly
        // above, whatever the bar does with the returned value.
        return wasChecked
    }

    /**
     * Selects a tab by configuration type. If the type has a bar item, it goes through
     * selectMenuItem. Otherwise the item is shown directly with order 0, and the last bar item,
     * the "more" entry when one exists, is marked as checked.
     */
    @SuppressLint("ResourceType")
    private fun selectTabByType(type: String) {
        val tabByType = findTabByType(type)
        val menuItem = findMenuItemByType(type)
        tabByType?.let { (_, tabbarItemConfiguration) ->
            val tabbarItem: TabbarItem? = tabByType?.first
            if (menuItem != null){
                selectMenuItem(menuItem)
            } else {
                if (tabbarItem != null){
                    TabbarItemNavigator(this)
                        .showTabbarItem(tabbarItem, tabbarItemConfiguration , 0, tabbarConfiguration, supportFragmentManager, this, pages)
                    bottomBar.menu.let { menu ->
                        for (index in 0..<menu.size()-1) { menu.getItem(index).isChecked = false}
                        menu.getItem(menu.size()-1).isChecked = true
                    }
                }
            }
        }
    }

    /**
     * Shows the item unless the activity is paused and either it is still being created or info
     * was shown for an item other than kiosk. When it is not being created and no info is shown,
     * the item is always shown.
     */
    private fun selectMenuItem(item: MenuItem) {
        val (tabbarItem, tabbarItemConfiguration) = findTabByItemId(item.itemId)!!
        val creating = isCreating
        if (!creating && menuInfoShown) {
            if (tabbarItemConfiguration.type  == "kiosk" && menuInfoShown) {
                item.isChecked = true
                currentTabType = tabbarItemConfiguration.type
                TabbarItemNavigator(this).showTabbarItem(tabbarItem, tabbarItemConfiguration, item.order,
                    tabbarConfiguration, supportFragmentManager, this, pages)
            } else if (!isPaused) {
                item.isChecked = true
                currentTabType = tabbarItemConfiguration.type
                TabbarItemNavigator(this).showTabbarItem(tabbarItem, tabbarItemConfiguration, item.order,
                    tabbarConfiguration, supportFragmentManager, this, pages)
            }
        }else {
            if (!creating) {
                item.isChecked = true
                currentTabType = tabbarItemConfiguration.type
                TabbarItemNavigator(this).showTabbarItem(tabbarItem, tabbarItemConfiguration, item.order,
                    tabbarConfiguration, supportFragmentManager, this, pages)
            } else {
                if (!isPaused) {
                    item.isChecked = true
                    currentTabType = tabbarItemConfiguration.type
                    TabbarItemNavigator(this).showTabbarItem(tabbarItem, tabbarItemConfiguration, item.order,
                        tabbarConfiguration, supportFragmentManager, this, pages)
                }
            }
        }
    }

    /**
     * Brings the shared state in line before onResume reads the bar item at currentTabIndex. A tab
     * position drops any "more" selection.
     */
    private fun restorePlannedTab() {
        if (currentTabIndex < bottomBarMaxItems){
            TabbarMenuFragment.selectedConfiguration = null
        } else {
            if (currentTabIndex == bottomBarMaxItems) {
                if (TabbarMenuFragment.selectedConfiguration == null) {
                    clearPlannedTab()
                }
            } else {
                // A position past the "more" entry has no bar item, so it falls back to the first
                // tab.
                resetLastTab()
            }
        }
    }

    /**
     * Records a shown item as the last tab and always drops any stored "more" selection. Orders at
     * or past bottomBarMaxItems map to the "more" position.
     */
    private fun updateLastTabForItem(tabItem: TabbarItem, item: MenuItem) {
        TabbarMenuFragment.selectedConfiguration = null
        if (item.order >= bottomBarMaxItems) {
            currentTabIndex = bottomBarMaxItems
        } else {
            if (item.order != currentTabIndex) {
                when (tabItem) {
                    is TabbarItem.ModuleContainer, is TabbarItem.FullScreen -> {
                        // Only module containers and full-screen items below the limit move the
                        // remembered tab to their order.
                        currentTabIndex = item.order
                    }
                    else -> {
                        if (item.order == 4) {
                            currentTabIndex = item.order
                        }
                    }
                }
            }
        }
    }

    private fun resetLastTab() {
        currentTabIndex = 0
        TabbarMenuFragment.selectedConfiguration = null
    }

    /**
     * Cleared by openTab so that the next onResume does not reselect the stored tab over the one
     * just opened; onResume sets it back.
     */
    private var resumeEnabled = true

    /**
     * Back-press handling. On the first tab it finishes the activity. On another tab it returns to
     * the first tab. On "more" with an item chosen, it clears only that item and stays on "more".
     * The finally block then selects the bar item at currentTabIndex, and it runs even after
     * finish() or an error.
     */
    fun resumePlannedTab() {
        try {
            if (currentTabIndex == 0) {
                finish()
            } else {
                if (currentTabIndex < bottomBarMaxItems) {
                    resetLastTab()
                } else {
                    if (currentTabIndex == bottomBarMaxItems) {
                        // A second back press on "more", now with nothing chosen, falls through to
                        // resetLastTab and goes to the first tab.
                        if (TabbarMenuFragment.selectedConfiguration != null) {
                            TabbarMenuFragment.selectedConfiguration = null
                        } else {
                            resetLastTab()
                        }
                    } else {
                        resetLastTab()
                    }
                }
            }
        } catch (e: Exception){
            resetLastTab()
            Logging.error(tag, "Error on resumePlannedTabBarItem")
        }

        finally {
            bottomBar.menu.let {
                val item = it.getItem(currentTabIndex)
                selectMenuItem(item)
            }
        }
    }

    /**
     * Shows the consent dialog once per fragment tag and stores the consent result when the flow
     * finishes.
     */
    fun showConsentDialogIfNeeded(){
        val fm = this.supportFragmentManager
        if (fm.findFragmentByTag("GDPR3ConsentDialog") == null) {
            try {
                // The dialog class name is configured in resources
                val clazz : Class<*>? = classLoader.loadClass(appResources.getString(R.string.consent_dialog_class))
                // The class named by the resource must have a public static no-argument
                // newInstance returning a GDPR3ConsentDialog; any failure is only printed, and no
                // dialog is shown.
                val newInstance : Method? = clazz?.getMethod("newInstance")
                val consentDialog = (newInstance?.invoke(null) as GDPR3ConsentDialog)
                consentDialog.show(fm, "GDPR3ConsentDialog")
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
        // This subscribes on every call, also when the dialog already exists. bindToLifecycle ends
        // the subscription with this activity's lifecycle, and each event is handled 100 ms after
        // it is emitted.
        getViewModel(Consent3SharedViewModel::class.java).eventStream
                .compose(bindToLifecycle<Consent3SharedViewModel.ViewModelEvents?>())
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribe { event: Consent3SharedViewModel.ViewModelEvents? ->
                    if (event is Consent3SharedViewModel.ViewModelEvents.FinishedFlow) {
                        // Tracking is only switched on here, never off.
                        if (event.allowTracking) {
                            TrackingUtilities.trackScreen("Splash")
                            trackingSettings.trackingAllowed = true
                        }
                        ConsentPreferences.getInstance().consentText = appResources.getString(R.string.consent_text_part_1) +
                                appResources.getString(R.string.consent_text_part_2) +
                                appResources.getString(R.string.consent_text_part_3) +
                                appResources.getString(R.string.consent_text_part_4) +
                                appResources.getString(R.string.consent_text_part_5) +
                                appResources.getString(R.string.consent_text_part_6) +
                                appResources.getString(R.string.consent_text_part_7) +
                                appResources.getString(R.string.consent_text_part_8) +
                                appResources.getString(R.string.consent_text_part_9) +
                                appResources.getString(R.string.consent_text_part_10) +
                                appResources.getString(R.string.consent_text_part_11)
                        // optJSONArray gives null for a missing or non-array key, which clears the
                        // stored value instead of keeping an old one.
                        val consentGroupsArray = AppConfig.getInstance().jsonConfig.optJSONArray("consent_groups")
                        if (consentGroupsArray != null) {
                            ConsentPreferences.getInstance().consentGroups = consentGroupsArray.toString()
                        } else {
                            ConsentPreferences.getInstance().consentGroups = null
                        }
                        val consentLinksArray = AppConfig.getInstance().jsonConfig.optJSONArray("consent_links")
                        if (consentLinksArray != null) {
                            ConsentPreferences.getInstance().consentLinks = consentLinksArray.toString()
                        } else {
                            ConsentPreferences.getInstance().consentLinks = null
                        }
                        trackingSettings.consentCompleted = true
                        val currentDate = Calendar.getInstance().time
                        // The date is stored as text in day/month/year order with the default
                        // locale.
                        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        ConsentPreferences.getInstance().consentDate = dateFormat.format(currentDate)
                    }
                }
    }

    /**
     * The layout must be set before the bar is looked up, and the bar must be filled before the
     * first tab is selected. isCreating stays true until onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_universe)
        // The limit has to be clamped before addTabBarItems splits items into tabs and "more".
        clampMaxItems()
        isCreating = true
        updateNavigation()
        addTabBarItems(tabbarConfiguration)
        bottomBar = findViewById(R.id.bottom_navigation)
        // No listener during setup, so selectFirstTab marks the first item without running
        // onTabItemSelected.
        bottomBar.setOnNavigationItemSelectedListener(null)
        selectFirstTab(bottomBar)
        if (!Application.getAppResources().getBoolean(ReaderR.bool.rotation_enabled)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        val extras = intent.extras
        val showKonami = extras?.getBoolean("com.velrotor.reader.debug_show_info", false)
        // The extra is a nullable Boolean here, so comparing with true treats a missing extra as
        // false.
        if (true == showKonami) {
            TabbarItemNavigator.setInitialSelectionPending(true)
            openTab("settings", mapOf("show_konami_menu" to showKonami.toString()))
        }

        // Navigate to and refresh podcast tab if set
        val podcastPrefs = getSharedPreferences("dk.velrotor.podcastModule", MODE_PRIVATE)
        // Each observed flag is reset to false before the tab is selected, so one click leads to
        // one selection.
        podcastPrefs.booleanPreference("podcastLinkClicked", false).observe(this) { isOnEnabledTab ->
            if (isOnEnabledTab) {
                TabbarItemNavigator.setInitialSelectionPending(true)
                podcastPrefs.edit { putBoolean("podcastLinkClicked", false) }
                selectTabByType("podcasts")
            }
        }

        // Navigate to youtube tab if set and ensure that the selection is set, and that the youtube tab is refreshed
        val youtubePrefs = getSharedPreferences("dk.velrotor.youtubeModule", MODE_PRIVATE)
        youtubePrefs.booleanPreference("youtubeMoreVideos", false).observe(this) { youtubeMoreVideos ->
            if (youtubeMoreVideos) {
                TabbarItemNavigator.setInitialSelectionPending(true)
                youtubePrefs.edit { putBoolean("youtubeMoreVideos", false) }
                selectTabByType("youtube")
            }
        }

        onBackPressedDispatcher.addCallback(this) {
            // Go back to the default tabbar item if not pressed on it
            resumePlannedTab()
        }

        // Bundle.getInt returns 0 for a missing key, so an intent with extras but no tab index
        // resets the position to the first tab; only an intent without extras leaves it unchanged.
        val indexFromIntent = intent.extras?.getInt("extra_tab_bar_item")
        indexFromIntent?.let {
            updateLastTabIndex(it)
        }
    }

    /**
     * Deep links of the launching intent are handled after onCreate has built the bar.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        handleDeepLinking(intent, this, appResources, kioskRepository, navigator, UserPreferences.get())
    }

    /**
     * Handles deep links and the consent or external-app requests carried by a later intent.
     */
    override fun onNewIntent(intent: Intent){
        super.onNewIntent(intent)
        handleDeepLinking(intent, this, appResources, kioskRepository, navigator, UserPreferences.get())
        // An intent without extras asks for neither, so an earlier intent's request is not repeated.
        showConsentDialog = false
        openExternalApplication = false
        intent.extras?.let { bundle ->
            showConsentDialog = bundle.getBoolean("showConsentDialog", false)
            openExternalApplication = bundle.getBoolean("openExternalApplication", false)
            // The configured default applies only when the key is absent; without extras, the
            // previous id is kept, but openExternalApplication is false by then.
            externalApplicationId = bundle.getString("externalApplicationId", ContextHolder.getInstance().appResources.getString(R.string.default_external_application_id))
        }

        if (showConsentDialog) {
            // After onResume the listener is attached, so this selection also runs
            // onTabItemSelected.
            selectFirstTab(bottomBar)
            showConsentDialogIfNeeded()
        }
        if (openExternalApplication && externalApplicationId !== null){
            ApplicationUtility.openApplication(this, externalApplicationId!!)
        }
    }

    private fun clearPlannedTab(){
        TabbarMenuFragment.selectedConfiguration = null
    }

    /**
     * Marks the pause so that selectMenuItem skips showing items until the next onResume.
     */
    override fun onPause() {
        super.onPause()
        hideSoftKeyboard(this)
        isPaused = true
    }

    /**
     * Selects whatever item is first on the bar and records its type as "kiosk" regardless of its
     * configuration.
     */
    private fun selectFirstTab(view: BottomNavigationView){
        view.selectedItemId = view.menu.getItem(0).itemId
        currentTabType = "kiosk"
    }

    /**
     * Restores the tab state, reselects the remembered item, shows any pending download message
     * and refreshes network, tracking and titles. Clearing the flags and attaching the listener
     * come last, so the steps above still see the creation and pause state.
     */
    override fun onResume() {
        super.onResume()
        restorePlannedTab()
        val menuItem = bottomBar.menu.getItem(currentTabIndex)
        if (resumeEnabled) {
            // A bookmarks tab is left as it is instead of being shown again.
            if (currentTabType != "bookmarks"){
                selectMenuItem(menuItem)
            }
        } else {
            resumeEnabled = true
        }
        val prefs = getSharedPreferences("user_preferences", MODE_PRIVATE)
        val message = prefs.getString("auto_download_finished_message", "");
        if(message != null && message != "") {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            // The stored message is emptied once shown, so it is shown a single time.
            prefs.edit().putString("auto_download_finished_message", "").commit()
        }
        updateNetwork()
        initTracking(this)
        openStartupScreen(this, this.navigator)
        updateLoginBuyTitles()
        updateNavigation()
        isCreating = false
        menuInfoShown = false
        isPaused = false
        bottomBar.setOnNavigationItemSelectedListener { onTabItemSelected(it, tabbarConfiguration) }
        hideSoftKeyboard(this)
    }

    /**
     * For each configured item with an info button, jumps to the tab named by its shortcut. "menu"
     * selects the "more" entry.
     */
    override fun onInfoClicked() {
        menuInfoShown = true

        tabbarConfiguration.tabbarItems.forEach {
            if (it.infoButtonConfiguration != null) {
                var tabbarItem = ""

                try {
                    // Calling toString on a null shortcut gives the text "null", which is not
                    // empty and matches no type here.
                    tabbarItem = it.infoButtonConfiguration?.shortcutToTabbarType.toString()
                }
                catch (e: JSONException) {
                    Toast.makeText(this, appResources.getString(R.string.info_button_error), Toast.LENGTH_SHORT).show()
                }

                if (tabbarItem.isNotEmpty()) {
                    if (tabbarItem.equals("menu", ignoreCase = true)){
                        val menuItem = bottomBar.menu.getItem(bottomBarMaxItems)
                        bottomBar.selectedItemId = menuItem.itemId
                    } else {
                        tabbarConfiguration.tabbarItems.forEach {
                            if (it.type.equals(tabbarItem, ignoreCase = true)) {
                                val index: Int = it.menuId!!
                                // For example, with a maximum of 4 and menuId 2, the bar reads
                                // getItem(2) and selects the id one below that item's id; higher
                                // menuIds show the item directly with order 0 and leave the bar
                                // selection unchanged.
                                if (index<bottomBarMaxItems-1){
                                    val menuItem = bottomBar.menu.getItem(index)
                                    bottomBar.selectedItemId = menuItem.itemId-1
                                } else {
                                    val (tabType, tabConfiguration) = Pair(tabbarItemFactory.create(it.type), it)
                                    TabbarItemNavigator(this).showTabbarItem(
                                        tabType,
                                        tabConfiguration,
                                        0,
                                        tabbarConfiguration,
                                        supportFragmentManager,
                                        this,
                                        pages
                                    )
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, appResources.getString(R.string.info_button_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onLoginBuySkipped() {
        showLogoutDialog(this)
    }

    /**
     * Looks up bar items by list index + 1, the same id scheme as findMenuItemByType; it runs on
     * each resume and after logout.
     */
    private fun updateLoginBuyTitles() {
        tabbarConfiguration.tabbarItems.forEachIndexed { index, it ->
            val menuId = index+1
            // Only the configured items shown as tabs can carry a loginbuy title on the bar; later
            // ones have no visible item to rename.
            if (index in 0..<bottomBarMaxItems) {
                if (it.type.equals("loginbuy", ignoreCase = true)) {
                    // No token at all counts as logged out, as an empty one does.
                    if ((User.getToken()?.length ?: 0) > 0) {
                        bottomBar.menu.findItem(menuId)
                            .setTitle(appResources.getString(ReaderR.string.loginbuy_logged_in_title))
                    } else {
                        bottomBar.menu.findItem(menuId)
                            .setTitle(appResources.getString(ReaderR.string.loginbuy_logged_out_title))
                    }
                }
            }
        }
    }

    /**
     * Confirms logout for the current user. Any dismissal, confirmed or not, reselects the
     * remembered tab so the bar leaves the loginbuy item.
     */
    private fun showLogoutDialog(context: Context) {
        val builder: MaterialAlertDialogBuilder
        builder = MaterialAlertDialogBuilder(context, R.style.LogoutDialog)
        // The user name is followed by a blank line and the message text.
        val logoutMessage = User.getUserName() + " \n\n" + appResources.getString(R.string.logout_message)
        builder.setTitle(R.string.logout)
                .setMessage(logoutMessage)
                .setCancelable(true)
                .setPositiveButton(appResources.getString(R.string.logout)) { di: DialogInterface, _: Int ->
                    getAuthenticateManager().logout(this)
                    updateLoginBuyTitles()
                    // cancel() also dismisses the dialog, so the dismiss listener's reselection
                    // runs after the logout as well.
                    di.cancel()
                }
                .setNegativeButton(R.string.cancel) { di: DialogInterface, _: Int -> di.cancel() }
                .setOnDismissListener{di: DialogInterface ->

                    bottomBar.menu.let {
                        val item = it.getItem(currentTabIndex)
                        selectMenuItem(item)
                    }
                }
        builder.create().show()
    }

    /**
     * Opens a tab by type on request. The deep-link map is stored before selection, and
     * resumeEnabled is cleared so the next onResume does not override this choice.
     */
    override fun openTab(type: String, map : Map<String, String>) {
        TabbarItemNavigator.setInitialSelectionPending(true)
        setDeeplinkMap(map)
        resumeEnabled = false
        selectTabByType(type)
    }
}
