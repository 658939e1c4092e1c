/*
 * Looks up a section module's title, list and container views once, when the holder is
 * constructed. The inflated layout must contain all three ids, or the non-null properties fail at
 * construction.
 */
package dk.velrotor.section

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class SectionModuleViewHolder(private val rootView: View): ModuleViewHolder(rootView) {
    val containerView: View
        get() = rootView
    val titleView: TextView = containerView.findViewById(SectionViewIds.section_title)
    val recyclerView: RecyclerView = containerView.findViewById(SectionViewIds.section_list)
    val container: ConstraintLayout = containerView.findViewById(SectionViewIds.section_container)
}
