/*
 * Base for one row in a module list: subclasses supply the view type and view holder creation and
 * binding, while the base holds configuration, fragment handles and request flags. A container
 * must set the lifecycle scope, lifecycle owner and configuration before any loading, refresh or
 * device check runs. Reload and refresh requests set a flag and call the container's
 * onVisibilityChanged, which can then read isReloadPending or isRefreshRequested and call
 * clearRefreshRequest. Loading, refreshing and swipe state are sent out as shared flows, emitted
 * on the main dispatcher inside the fragment's lifecycle scope.
 */
package com.velrotor.reader.base.modules

import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The adapter and container handle modules through the VLModule<ModuleViewHolder,
 * ModuleItemConfiguration> view, so callbacks arrive with the base types.
 */
abstract class VLModule<ViewHolder : ModuleViewHolder, ModuleConfiguration : ModuleItemConfiguration> {
    companion object {
        private val className = VLModule::class.java.simpleName
    }

    /**
     * Must be assigned before showLoading, hideLoading, showRefreshing, needsSwipeToRefresh or
     * stopRefreshing run, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentLifecycleScope: LifecycleCoroutineScope
    lateinit var fragmentLifecycleOwner: LifecycleOwner
    var childFragmentManager: FragmentManager? = null
    var dialogHelper: DialogHelper? = null

    var container: VLModuleContainer? = null
    /**
     * Read by isHiddenOnDevice, addDecorations, applyContainerHeight and trackModuleAction, so it
     * must be set before any of them.
     */
    lateinit var moduleConfiguration: ModuleConfiguration
    var regionConfiguration: RegionItemConfiguration? = null
    var tabbarConfiguration: TabbarItemConfiguration? = null

    /**
     * Sort key for the adapter's SortedList; the view model assigns 0, 10, 20 and so on in
     * configuration order.
     */
    var position = 0

    abstract fun onViewAttached(holder: ViewHolder)
    abstract fun onViewDetached(holder: ViewHolder)
    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder
    abstract fun bindViewHolder(holder: ViewHolder, position: Int)
    /**
     * The adapter uses this to report each item's type and to pick the module that creates a
     * holder for that type, so modules sharing a value share one creator.
     */
    abstract val viewType: Int

    private var reloadRequested = false
    private var refreshRequested = false

    open fun supportsRefresh(): Boolean {
        return false
    }

    open fun onEnter() {}

    // Emits View visibility values for the loading indicator
    private val loadingState = MutableSharedFlow<Int>()
    /**
     * These flows have no replay and no buffer, so emit waits until current collectors take the
     * value, and values sent while nothing collects are lost.
     */
    val loadingStateFlow = loadingState.asSharedFlow()

    private val refreshingState = MutableSharedFlow<Boolean>()
    val refreshingStateFlow = refreshingState.asSharedFlow()

    private val swipeEnabledState = MutableSharedFlow<Boolean>()
    val swipeEnabledStateFlow = swipeEnabledState.asSharedFlow()

    protected fun showLoading() {
        // Each call launches its own coroutine, so rapid show and hide calls are delivered in the
        // order the main dispatcher runs them.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadingState.emit(View.VISIBLE)
        }
    }

    protected fun hideLoading() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadingState.emit(View.GONE)
        }
    }

    protected fun showRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshingState.emit(true)
        }
    }

    open fun needsSwipeToRefresh(isEnabled: Boolean) {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            swipeEnabledState.emit(isEnabled)
        }
    }

    /**
     * The flag stays set until clearRefreshRequest, and while set the adapter treats this module's
     * contents as changed.
     */
    fun requestRefresh() {
        refreshRequested = true
        notifyContainer()
    }

    open fun notifyContainer() {
        // Because of type erasure this cast checks nothing at runtime; it only changes the static
        // generic type.
        @Suppress("UNCHECKED_CAST")
        container?.onVisibilityChanged(this as VLModule<ModuleViewHolder, ModuleItemConfiguration>)
    }

    /**
     * The default does no loading of its own and only marks a reload request.
     */
    open suspend fun reload() {
        requestReload()
    }

    open fun requestReload() {
        reloadRequested = true
        notifyContainer()
    }

    /**
     * True when the module is hidden on this device class, e.g. hideOnPhone on a phone.
     */
    open fun isHiddenOnDevice(): Boolean {
        // Example: hideOnPhone true on a non-tablet gives true, hideOnTablet true on a tablet
        // gives true, and both false gives false.
        val isTablet = Screen.isTablet()
        return (moduleConfiguration.hideOnPhone && !isTablet) ||
            (moduleConfiguration.hideOnTablet && isTablet)
    }

    open fun isReloadPending(): Boolean {
        // A module hidden on this device never reports a pending reload, even after requestReload.
        return when {
            isHiddenOnDevice() -> false
            else -> reloadRequested
        }
    }

    fun isRefreshRequested(): Boolean {
        return refreshRequested
    }

    fun stopRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshingState.emit(false)
        }
    }

    fun clearRefreshRequest() {
        refreshRequested = false
    }

    open fun addDecorations(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(LeftMarginItemDecoration(moduleConfiguration))
    }

    open fun applyContainerHeight(moduleContainer: ViewGroup) {
        // A moduleHeight of 0 means wrap content; any other value is converted to pixels. The
        // existing layout params are changed in place.
        moduleContainer.layoutParams.height =
            if (moduleConfiguration.moduleHeight == 0) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                TransformationUnitDisplay().toPixels(moduleConfiguration.moduleHeight)
            }
    }

    protected fun trackModuleAction(name: String?) {
        // A null name is tracked as an empty string; the log line always prints, but tracking is
        // skipped when the configuration has no type.
        val moduleActionName = name ?: ""
        Log.d(className, "trackingModuleAction: ${moduleConfiguration.type}")

        moduleConfiguration.type?.let {
            TrackingUtilities.trackModuleAction(moduleActionName, it)
        }
    }

    class LeftMarginItemDecoration(private val moduleConfiguration: ModuleItemConfiguration) : RecyclerView.ItemDecoration() {
        private val displayUnit = TransformationUnitDisplay()
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // With no adapter attached, no offsets are set.
            parent.adapter ?: return
            if (moduleConfiguration.leftMargin > 0) {
                val margin = displayUnit.toPixels(moduleConfiguration.leftMargin)
                // GridLayoutManager extends LinearLayoutManager, so both checks pass for a grid.
                // Example: spanCount 3 and leftMargin 8 give adapter positions 0, 1 and 2 a left
                // offset of toPixels(8).
                if (parent.layoutManager is LinearLayoutManager) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = margin
                    }
                }
                if (parent.layoutManager is GridLayoutManager) {
                    val columns = (parent.layoutManager as GridLayoutManager).spanCount
                    if (parent.getChildAdapterPosition(view) < columns) {
                        outRect.left = margin
                    }
                }
            }
        }
    }
}
