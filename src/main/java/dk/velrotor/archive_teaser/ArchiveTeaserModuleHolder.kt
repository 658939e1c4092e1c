/*
 * Holds a module row view and looks up its title, nested RecyclerView and container once when
 * constructed; getModuleView returns the same view given to the constructor.
 */
package dk.velrotor.archive_teaser

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.modules.ModuleViewHolder

class ArchiveTeaserModuleHolder(override val view: View) :
    ModuleViewHolder(view) {
    val title: TextView = view.findViewById(R.id.archive_teaser_module_title)
    val recyclerView: RecyclerView = view.findViewById(R.id.teaser_archive_recycler_view)
    val container: ConstraintLayout = view.findViewById(R.id.archive_teaser_module_container)

    fun getModuleView(): View = view
}
