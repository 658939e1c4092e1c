package dk.velrotor.archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

/**
 * The issues of the archive: cover, title and date; a tap goes to [listener].
 */
class ArchiveItemAdapter(private val listener: ArchiveItemClickListener) :
    ListAdapter<ProvisionalItem, ArchiveItemAdapter.ItemViewHolder>(ItemDiff()) {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.archive_item_cover)
        val title: TextView = view.findViewById(R.id.archive_item_title)
        val date: TextView = view.findViewById(R.id.archive_item_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.archive_item, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        Glide.with(holder.cover).load(item.coverImageUrl).into(holder.cover)
        holder.title.text = item.title
        holder.date.text = item.formattedPublicationDateDetailed
        holder.itemView.setOnClickListener { listener.onItemClicked(item) }
    }

    private class ItemDiff : DiffUtil.ItemCallback<ProvisionalItem>() {
        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) =
            oldItem.customer == newItem.customer && oldItem.catalog == newItem.catalog

        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) = oldItem == newItem
    }
}
