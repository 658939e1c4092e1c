/*
 * Shows a set of modules as RecyclerView items, one item per module, kept in a SortedList ordered
 * by each module's position value. The SortedList callback passes inserts, removals and changes on
 * to the adapter's notify methods. View type lookup, holder creation, binding and attach or detach
 * events are each forwarded to the module at the affected adapter position.
 */
package com.velrotor.reader.base.modules

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class VLModuleAdapter : RecyclerView.Adapter<ModuleViewHolder>() {
    private val modules = SortedList<AdapterModule>(
        AdapterModule::class.java,
        object : SortedListAdapterCallback<AdapterModule>(this) {
            override fun areContentsTheSame(oldItem: AdapterModule, newItem: AdapterModule): Boolean {
                // When the same module is added again, a pending refresh request makes it count as
                // changed, which triggers a rebind; otherwise nothing is redrawn.
                return !oldItem.module.isRefreshRequested()
            }

            override fun areItemsTheSame(item1: AdapterModule, item2: AdapterModule): Boolean {
                // Entries match by module equality, so adding or removing through a new wrapper
                // still finds the existing entry.
                return item1.module == item2.module
            }

            // Ascending by position, e.g. 0 sorts before 10, which sorts before 20.
            override fun compare(o1: AdapterModule, o2: AdapterModule) = o1.position - o2.position
        }
    )

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        modules[position].module.bindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        // Linear scan in which the first module with a matching viewType creates the holder.
        for (i in 0 until modules.size()) {
            val module = modules[i].module
            if (module.viewType == viewType) {
                val inflater = LayoutInflater.from(parent.context)
                return module.createViewHolder(inflater, parent)
            }
        }

        TODO("Missing module with viewType")
    }

    override fun getItemViewType(position: Int): Int {
        return modules[position].module.viewType
    }

    override fun onViewAttachedToWindow(holder: ModuleViewHolder) {
        // Holders without a current adapter position are skipped, so no module is called for them.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            modules[holder.adapterPosition].module.onViewAttached(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: ModuleViewHolder) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            modules[holder.adapterPosition].module.onViewDetached(holder)
        }
    }

    fun addModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        modules.add(AdapterModule(module))
    }

    override fun getItemCount(): Int {
        return modules.size()
    }

    fun removeModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // The lookup goes through compare and then areItemsTheSame, so the module's position must
        // be the same as when it was added for the entry to be found.
        modules.remove(AdapterModule(module))
    }
}
