/*
 * Lists issues for the publication module. Each row loads the cover with Glide, hands the
 * formatted date to the listener to place, shows the title only in the titles layout, and reports
 * taps. updateItems replaces the whole list: it copies the input and swaps it in on the main
 * thread before a full refresh.
 */
package dk.velrotor.publication

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper

/**
 * The issues of the publication module: the cover, the date in [dateFormat] and, in the titles
 * layout, the publication's name. A tap selects the issue.
 */
class PublicationAdapter(
    private val listener: PublicationAdapterListener,
    private val useTitlesLayout: Boolean,
    private val dateFormat: String,
) : RecyclerView.Adapter<PublicationAdapter.ItemViewHolder>() {

    interface PublicationAdapterListener {
        /**
         * The listener sets the date text itself. It receives an empty string when formatting
         * gives null.
         */
        fun onBindDate(date: String, itemDateTv: TextView)
        fun onItemSelected(item: ProvisionalItem)
    }

    private var items = listOf<ProvisionalItem>()
    private val main = Handler(Looper.getMainLooper())

    /** Shows a copy of [newItems]; callable from any thread. */
    fun updateItems(newItems: List<ProvisionalItem>) {
        // The copy is taken on the caller's thread, so later changes to the caller's list cannot
        // reach the adapter between the post and the swap.
        val copy = newItems.toList()
        // items is only written on the main thread, where RecyclerView also reads it, so the count
        // and the rows stay in step.
        main.post {
            items = copy
            notifyDataSetChanged()
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.publication_item_cover)
        val date: TextView = view.findViewById(R.id.publication_item_date)
        val title: TextView = view.findViewById(R.id.publication_item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.publication_item, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        Glide.with(holder.cover).load(item.coverImageUrl).into(holder.cover)
        listener.onBindDate(DateHelper.formatDate(item.publicationDate, dateFormat).orEmpty(), holder.date)
        holder.title.text = item.title
        // Visibility is set both ways on every bind, because recycled holders may carry the other
        // state.
        holder.title.visibility = if (useTitlesLayout) View.VISIBLE else View.GONE
        // The listener captures the item bound here, so a tap reports the issue that was shown.
        holder.itemView.setOnClickListener { listener.onItemSelected(item) }
    }

    override fun getItemCount() = items.size
}
