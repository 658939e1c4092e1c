/*
 * Binds tab bar menu entries to rows showing a title and an optional drawable icon. submitList
 * hands a new list to AsyncListDiffer, which compares it with DiffCallback off the main thread and
 * then dispatches change events to this adapter. Counting and binding read the differ's
 * currentList. Clicks go from ItemViewHolder to the OnItemClickListener with the row's current
 * position.
 */
package dk.velrotor.news_modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.utils.User

class TabbarAdapter(private val interaction: OnItemClickListener?, private val appResources: AppResources)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = DiffCallback()
    /**
     * The differ is tied to this adapter and applies list updates to it.
     */
    private val differ = AsyncListDiffer<TabbarItemConfiguration>(this, diffCallback)


    interface OnItemClickListener {
        fun onItemClick(index: Int, item: TabbarItemConfiguration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = LayoutInflater.from(parent.context)
            .inflate(LayoutResources.tabbarItem, parent, false)
            .let { ItemViewHolder(it, interaction) }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                // The position indexes the differ's current list, the same one getItemCount
                // reports.
                val currentItem = differ.currentList[position]
                holder.bind(currentItem, appResources)
            }
        }
    }

    override fun getItemCount(): Int = differ.currentList.size

    fun submitList(list: List<TabbarItemConfiguration>) {
        differ.submitList(list)
    }

    /**
     * The holder keeps the listener and is rebound for every item it shows.
     */
    class ItemViewHolder(itemView: View, private val interaction: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TabbarItemConfiguration, appResources: AppResources) {
            // The listener is set on every bind so it captures the item being shown now, not an
            // earlier one.
            itemView.setOnClickListener { onItemClicked(item, it) }
            val iconView: ImageView = itemView.findViewById(IdRes.ivMenuItem)
            val textView: TextView = itemView.findViewById(IdRes.tvMenuItem)
            textView.text = item.title

            // the login entry's text depends on whether a user is logged in
            if (item.type.equals("loginbuy", ignoreCase = true)) {
                // A missing or empty user id shows the login text and any other id shows logout.
                if ((User.getUserId()?.length ?: 0) > 0) {
                    textView.text = appResources.getString(R.string.menu_logout)
                } else {
                    textView.text = appResources.getString(R.string.menu_login)
                }
            }
            // A null or empty icon name leaves whatever image the view already had.
            item.icon?.let {
                if (it.isNotEmpty()) {
                    // The icon string is looked up by name as a drawable in the app's own package.
                    val resId = appResources.getIdentifier(it, "drawable", itemView.context.packageName)
                    iconView.setImageResource(resId)
                }
            }
        }

        private fun onItemClicked(item: TabbarItemConfiguration, view: View) {
            // adapterPosition is read at click time, so it reflects moves made after the bind; for
            // a row already removed it is RecyclerView.NO_POSITION.
            interaction?.onItemClick(adapterPosition, item)
        }
    }

    /**
     * Entries with the same id count as the same row; full equality decides whether that row needs
     * rebinding.
     */
    class DiffCallback : DiffUtil.ItemCallback<TabbarItemConfiguration>() {
        override fun areContentsTheSame(oldItem: TabbarItemConfiguration, newItem: TabbarItemConfiguration): Boolean = oldItem == newItem

        override fun areItemsTheSame(oldItem: TabbarItemConfiguration, newItem: TabbarItemConfiguration): Boolean = oldItem.id == newItem.id
    }
}
