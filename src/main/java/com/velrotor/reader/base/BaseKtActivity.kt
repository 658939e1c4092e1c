package com.velrotor.reader.base

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.velrotor.reader.Application
import com.velrotor.reader.LocaleManager
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.mvvm.core.DialogHelper
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject

/**
 * Base of the reader's screens: it is the entry point of the activity's graph, and injects itself
 * from it once a context is available; subclasses with fields of their own inject those instead.
 */
abstract class BaseKtActivity : RxAppCompatActivity(), GeneratedComponentManager<Any> {

    @Inject lateinit var appResources: AppResources

    open lateinit var kioskRepository: KioskRepository
    open lateinit var navigator: Navigator

    @Inject lateinit var audioPlayerManager: AudioPlayerManager

    /** The player, as the screens that follow its state see it. */
    val audioPlayerHelper: AudioPlayerManager get() = audioPlayerManager

    /** The player, as the screens that look up its items and queue see it. */
    val audioDataProvider: AudioPlayerManager get() = audioPlayerManager

    /**
     * Made on first use, once the activity exists.
     */
    val dialogHelper: DialogHelper by lazy { DialogHelper(this) }

    val openCatalogHelper: OpenCatalogHelper
        get() = EntryPoints.get(applicationContext, CoreEntryPoint::class.java).openCatalogHelper()

    /**
     * The deep link parameters the next opened tab gets.
     */
    var pages: Map<String, String> = emptyMap()
        /**
         * Set only through setDeeplinkMap.
         */
        private set

    /**
     * Looked up on each read, so a change of consent counts at once.
     */
    val trackingSettings: ConsentPreferences get() = ConsentPreferences.getInstance()

    /**
     * Built on first use, so the component is created only when something asks for it.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    init {
        // Runs inside the base onCreate, so injected fields are set once a subclass's
        // super.onCreate returns.
        addOnContextAvailableListener { inject() }
    }

    protected open fun inject() {
        (generatedComponent() as BaseKtActivity_GeneratedInjector).injectBaseKtActivity(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapped before the base sees it, so resources come through the wrapped context.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Lets view models with injected constructors come through ViewModelProvider(this).
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory())

    fun setDeeplinkMap(map: Map<String, String>) {
        pages = map
    }

    /**
     * Goes through the factory above, so injected view models work here too.
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T = ViewModelProvider(this).get(modelClass)

    /**
     * Works only when the application is the app's own Application class.
     */
    fun getAuthenticateManager(): AuthenticateManager = (application as Application).authenticateManager

    /**
     * Makes this screen the one the navigator opens screens from.
     */
    fun updateNavigation() {
        // The navigator keeps this screen until it is set again.
        navigator.activity = this
    }

    /** Prepares a screen opened over the main screen: screens open from it. */
    fun setupActivity() = updateNavigation()

    /** The screen is in front again: screens open from it, and it shows the connection state. */
    fun refreshActivity() {
        updateNavigation()
        // Navigation first, so screens opened while the connection state updates come from this
        // one.
        updateNetwork()
    }

    /**
     * Hook for screens that show the connection state.
     */
    open fun updateNetwork() {}

    /**
     * Starts the trackers once the user has allowed tracking.
     */
    fun initTracking(context: Context) {
        // Without consent nothing starts; trackers already running are not stopped here.
        if (trackingSettings.trackingAllowed) {
            TrackingUtilities.startTracking(context)
        }
    }

    /**
     * Opens the screen that must come before this one on start: the onboarding, while it is due.
     */
    open fun openStartupScreen(activity: Activity, navigator: Navigator) {
        val onBoardingUtil = OnBoardingUtil(activity, appResources)
        if (onBoardingUtil.shouldShowOnboarding()) {
            onBoardingUtil.startOnboarding()
        }
    }

    /**
     * Opens the tab of the given type with the given deep link parameters.
     */
    open fun openTab(type: String, map: Map<String, String>) {}

    /** Opens the tab of the given type, as a deep link names it. */
    fun openScreen(name: String, args: Map<String, String>) = openTab(name, args)

    /** Opens the kiosk with a deep link's container. */
    fun openKioskContainer(params: HashMap<String, String>) = openTab("kiosk", params)

    /**
     * Opens, or downloads and opens, the issue a deep link names among [items] (the one of
     * [catalogId], or the first); false when there is none.
     */
    suspend fun showProvisional(
        items: List<ProvisionalItem>, date: String, catalogId: Int, article: String?, page: Int,
        source: PublicationTrackingSource,
    ): Boolean {
        // A catalogId of -1 takes the first item. With items for catalogs 4 and 7, -1 picks 4, 7
        // picks 7, and 9 returns false.
        val item = items.firstOrNull { catalogId == -1 || it.catalog == catalogId } ?: return false
        EntryPoints.get(applicationContext, CoreEntryPoint::class.java).openCatalogHelper()
            .openProvisionalOrDownload(source, item, DialogHelper(this), page, article)
        // True means an item was found and handed on, not that it has opened.
        return true
    }
}
