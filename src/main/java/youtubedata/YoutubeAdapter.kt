package youtubedata

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration

/**
 * The videos of a playlist; a tap plays the video where the device opens its address. In the tab
 * ([fillWidth]) each video takes its column's width, in a module a fixed width in a row. The
 * module passes its configuration, which the list itself does not need.
 */
class YoutubeAdapter(
    private val context: Context,
    private val items: List<Item>,
    private val fillWidth: Boolean,
    @Suppress("UNUSED_PARAMETER") moduleConfiguration: YoutubeModuleConfiguration? = null
) : RecyclerView.Adapter<YoutubeAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.youtube_item_thumbnail)
        val title: TextView = view.findViewById(R.id.youtube_item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.youtube_item, parent, false)
        // Inflating with the parent gives the view layout params, which fillWidth then widens to
        // the column.
        if (fillWidth) view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // A null thumbnail URL makes Glide clear the image, so a recycled row does not keep the
        // previous thumbnail.
        Glide.with(context).load(item.thumbnailUrl).into(holder.thumbnail)
        // The listener is set at every bind so a recycled row opens its current video.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url)))
        }
    }

    override fun getItemCount(): Int = items.size
}
