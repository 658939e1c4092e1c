/*
 * Holds the views of the live feed module, each looked up by id once when the holder is created:
 * the inner list, its title and its container.
 */
package dk.velrotor.live_feed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class LiveFeedModuleViewHolder(view: View) : ModuleViewHolder(view) {

    val recyclerView: RecyclerView = view.findViewById(LiveFeedIds.liveFeedRecyclerView)
    val titleView: TextView = view.findViewById(LiveFeedIds.liveFeedTitle)
    val constLiveFeedModule: ConstraintLayout = view.findViewById(LiveFeedIds.liveFeedContainer)

}
