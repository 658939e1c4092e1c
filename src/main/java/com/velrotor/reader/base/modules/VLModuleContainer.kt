/*
 * Fragment base that builds a list of modules from serialized arguments, shows them in a
 * RecyclerView through VLModuleAdapter, and links each module's state flows to a loading hook and
 * a swipe-refresh layout. onViewCreated reads the arguments, picks the layout orientation, has the
 * view model create the modules, subscribes to their flows, and reloads the modules one by one.
 * visibilityPending and visibleModuleCount are shared by onViewCreated and onVisibilityChanged,
 * and hold back adapter changes until the refreshable modules have reported. Pull-to-refresh calls
 * onEnter on each module when connected, and otherwise stops its refreshing.
 */
package com.velrotor.reader.base.modules

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the views by overriding recyclerView and swipeRefreshLayout. Both default to
 * null, and the safe calls then skip the layout and refresh steps.
 */
abstract class VLModuleContainer : BaseFragment() {

    lateinit var moduleAdapter: VLModuleAdapter
    private var moduleConfigurations: List<ModuleItemConfiguration>? = null
    private var regionConfiguration: RegionItemConfiguration? = null
    private var tabbarConfiguration: TabbarItemConfiguration? = null
    /**
     * Counts modules that support refresh. onVisibilityChanged lowers it when such a module
     * reports a pending reload. For example, with 3 refreshable modules, the third report takes it
     * from 1 to 0 and lifts the hold.
     */
    private var visibleModuleCount = 0

    private val viewModel by lazy { createViewModel(VLModuleContainerViewModel::class.java) }

    /**
     * While true, updateAllVisibility and onVisibilityChanged make no adapter changes.
     */
    private var visibilityPending = true

    open val recyclerView: RecyclerView? get() = null

    open val swipeRefreshLayout: SwipeRefreshLayout? get() = null

    /**
     * Gets every value emitted by any module's loadingStateFlow. The default does nothing.
     */
    open fun onModuleLoadingIndicator(visibility: Int) { }

    /**
     * Collected in the view's lifecycleScope, so the listener runs only as long as the fragment's
     * view does.
     */
    private fun listenForModuleLoadingIndicator(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.loadingStateFlow.onEach {
            onModuleLoadingIndicator(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun listenForRefreshLayoutEnabled(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.swipeEnabledStateFlow.onEach {
            swipeRefreshLayout?.isEnabled = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun listenForRefreshingFromModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.refreshingStateFlow.onEach {
            swipeRefreshLayout?.isRefreshing = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Adds or removes every module in the adapter according to its pending state.
     */
    private fun updateAllVisibility() {
        if (visibilityPending) {
            return
        }

        // Walks the modules on the Default dispatcher, but switches each adapter change to Main
        // because the adapter drives views.
        lifecycleScope.launch(Dispatchers.Default) {
            for (module in viewModel.listOfModules) {
                if (module.isReloadPending()) {
                    withContext(Dispatchers.Main) {
                        moduleAdapter.addModule(module)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        moduleAdapter.removeModule(module)
                    }
                }
            }
        }
    }

    fun onVisibilityChanged(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // Only refreshable modules with a pending reload count down, so other modules never lift
        // the hold.
        if (module.supportsRefresh() && module.isReloadPending()) {
            if (--visibleModuleCount == 0) {
                visibilityPending = false
            }
        }

        if (visibilityPending) {
            return
        }

        // Adapter changes run on the main thread, in the fragment's scope.
        lifecycleScope.launch(Dispatchers.Main) {
            if (module.isReloadPending()) {
                moduleAdapter.addModule(module)
            } else {
                moduleAdapter.removeModule(module)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The module list and the tabbar configuration are required, because the !! on them below
        // throws if they are absent. The region configuration may stay null.
        moduleConfigurations = arguments?.getSerializable("configuration.key") as List<ModuleItemConfiguration>?
        if (arguments?.getSerializable("region_item.configuration.key") != null) {
            regionConfiguration = arguments?.getSerializable("region_item.configuration.key") as RegionItemConfiguration
        }
        if (arguments?.getSerializable("parent.configuration.key") != null) {
            tabbarConfiguration = arguments?.getSerializable("parent.configuration.key") as TabbarItemConfiguration
        }

        val rv = recyclerView
        val layoutManager = LinearLayoutManager(context)
        moduleAdapter = VLModuleAdapter()

        // A single module is laid out horizontally and marked fillContainer. A null list, an empty
        // list or several modules use vertical orientation.
        if (moduleConfigurations?.count() == 1) {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL)
            moduleConfigurations!![0].fillContainer = true
        } else {
            layoutManager.setOrientation(RecyclerView.VERTICAL)
        }

        rv?.layoutManager = layoutManager
        rv?.adapter = moduleAdapter

        // This must run before the loop below, which walks the modules it creates.
        viewModel.initModules(moduleConfigurations!!, regionConfiguration, tabbarConfiguration!!, this)

        // The hold is cleared here and set again only if some module supports refresh. With none,
        // nothing is held back.
        visibilityPending = false
        for (module in viewModel.listOfModules) {
            module.container = this
            listenForModuleLoadingIndicator(module)
            listenForRefreshingFromModule(module)
            listenForRefreshLayoutEnabled(module)
            if (module.supportsRefresh()) {
                visibilityPending = true
                visibleModuleCount++
            }

            Logging.debug(this, "** module in list: {$module}")
        }

        // Reloads run in list order, 50 ms apart.
        lifecycleScope.launch(Dispatchers.Default) {
            for (module in viewModel.listOfModules) {
                module.reload()
                delay(50)
            }
        }

        // After 50 ms the hold is lifted regardless of reports, every module is added or removed,
        // and the list scrolls to the top.
        if (visibilityPending) {
            lifecycleScope.launch(Dispatchers.Default) {
                // Reveal the modules after a short delay, then scroll back to the start
                delay(50)
                visibilityPending = false
                updateAllVisibility()

                withContext(Dispatchers.Main) {
                    rv?.scrollToPosition(0)
                }
            }
        }

        val refreshLayout = swipeRefreshLayout
        // The layout stays disabled until a module's swipeEnabledStateFlow emits true.
        refreshLayout?.isEnabled = false
        refreshLayout?.setOnRefreshListener {
            refreshModules()
        }
    }

    private fun refreshModules() {
        for (module in viewModel.listOfModules) {
            // Connectivity is checked again for each module, so modules in one pass can take
            // different branches.
            if (NetworksUtility.isConnected()) {
                module.onEnter()
            } else {
                module.stopRefreshing()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
