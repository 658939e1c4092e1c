/*
 * Holds the YouTube module's list, title, see-more link and container, looked up once by id from
 * the inflated root for YoutubeModule to bind. The layout needs all four ids, or the non-null
 * properties fail at construction.
 */
package dk.velrotor.youtube.kiosk

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder
import youtuberesources.IdResources

class YoutubeModuleViewHolder(private val rootView: View): ModuleViewHolder(rootView) {
    val containerView: View
    get() = rootView

    val recyclerView: RecyclerView = containerView.findViewById(IdResources.rv_module_list_youtube)
    val titleView: TextView = containerView.findViewById(IdResources.tv_youtube_title_list)
    val seeMoreView: TextView = containerView.findViewById(IdResources.tv_youtube_see_more)
    val container: ConstraintLayout = containerView.findViewById(IdResources.const_youtube_module)
}
