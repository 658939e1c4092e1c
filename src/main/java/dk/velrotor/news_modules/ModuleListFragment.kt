/*
 * Shows a list of modules inside a pull-to-refresh layout and lets the InjectableModuleContainer
 * base class fill it. The base class reaches the views through the overridden recyclerView and
 * swipeRefreshLayout properties. It drives the progress bar through onModuleLoadingIndicator. The
 * Factory packs the module list, the region and the parent tab configuration into arguments, so
 * they travel with the fragment.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class ModuleListFragment : InjectableModuleContainer() {
    private var progressBar: ProgressBar? = null

    override var recyclerView: RecyclerView? = null

    override var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached here (attachToRoot is false), because the fragment manager
        // attaches it.
        return inflater.inflate(LayoutResources.moduleList, container, false).apply {
            progressBar = findViewById<View>(IdRes.progressBar) as? ProgressBar
            // The layout must contain this view, or the !! throws at creation; the progress bar is
            // optional.
            recyclerView = (findViewById<View>(IdRes.recyclerView) as? RecyclerView)!!.apply {
                setHasFixedSize(true)
            }
            swipeRefreshLayout = (findViewById<View>(IdRes.swipeRefreshLayout) as? SwipeRefreshLayout)!!
        }
    }

    /**
     * Views are cleared so the base class sees null once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        swipeRefreshLayout = null
    }

    /**
     * The safe call yields Unit? and the elvis turns it into Unit, so a missing progress bar is
     * silently skipped.
     */
    override fun onModuleLoadingIndicator(visibility: Int) = progressBar?.setVisibility(visibility) ?: Unit

    companion object Factory {
        fun create(
                modulesConfiguration: List<ModuleItemConfiguration>?,
                regionItemConfiguration: RegionItemConfiguration?,
                parentConfiguration: TabbarItemConfiguration)
        = ModuleListFragment().apply {
            // These string keys are the names under which the three configurations are stored for
            // the base class to read back.
            arguments = bundleOf(
                    "configuration.key" to modulesConfiguration,
                    "parent.configuration.key" to parentConfiguration,
                    "region_item.configuration.key" to regionItemConfiguration
            )
        }
    }
}
