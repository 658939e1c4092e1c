/*
 * Each spacer's view is a bare View built in code, with no layout inflated, and it holds no state
 * of its own. On every bind its height is set from the configured size. It starts at zero height,
 * so an unbound spacer takes no room.
 */
package app.spacer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.view.TransformationUnitDisplay

/**
 * Empty space of the configured size (dp) between the modules of a list.
 */
class SpacerModule : VLModule<SpacerModule.SpacerViewHolder, SpacerModuleConfiguration>() {

    /**
     * The holder only wraps the plain view, which has no children to look up.
     */
    class SpacerViewHolder(view: View) : ModuleViewHolder(view)

    override val viewType: Int
        get() = 15

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SpacerViewHolder =
        SpacerViewHolder(View(parent.context).apply {
            // RecyclerView.LayoutParams are used so the list accepts the view as an item: full
            // width, and height 0 until the first bind.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        })

    override fun bindViewHolder(holder: SpacerViewHolder, position: Int) {
        // Changing the height on the existing params object does not by itself trigger a new
        // measure, so requestLayout follows to apply it.
        holder.view.layoutParams.height = TransformationUnitDisplay().toPixels(moduleConfiguration.size)
        holder.view.requestLayout()
    }

    override fun onViewAttached(holder: SpacerViewHolder) {}

    override fun onViewDetached(holder: SpacerViewHolder) {}
}
