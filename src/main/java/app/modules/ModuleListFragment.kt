/*
 * Shows a list of module configurations in a fragment that inflates fragment_module_list and hands
 * its RecyclerView to BaseModuleFragment through the overridden property. newInstance puts the
 * module list and the parent tab configuration into the arguments bundle under two fixed keys.
 */
package app.modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.R

class ModuleListFragment : BaseModuleFragment() {

    /**
     * Looked up on every access, so requireView throws if the fragment has no view yet or the view
     * was destroyed. A view under this id that is not a RecyclerView yields null.
     */
    override val recyclerView: RecyclerView?
        get() = requireView().findViewById<View>(R.id.recyclerView).takeIf { it is RecyclerView } as? RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_module_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A null module list is stored as a null argument, and bundleOf throws for values of an
         * unsupported type.
         */
        fun newInstance(modulesConfiguration: List<ModuleItemConfiguration>?, parentConfiguration: TabbarItemConfiguration) = ModuleListFragment().apply {
            arguments = bundleOf("configuration.key" to modulesConfiguration, "parent.configuration.key" to parentConfiguration)
        }
    }
}
