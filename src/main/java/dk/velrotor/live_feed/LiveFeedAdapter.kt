/*
 * Shows live feed items as fixed-width cards in a RecyclerView. A list passed to submitList is
 * diffed in the background by AsyncListDiffer with ItemDiffCallback, and the differ's current list
 * then drives getItemCount and onBindViewHolder. onCreateViewHolder inflates the teaser layout and
 * sizes each card from the screen width. Each ItemViewHolder fills in the title, the formatted
 * date and the image, and passes clicks to the optional listener. Glide loads are cleared when a
 * holder is recycled.
 */
package dk.velrotor.live_feed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.storage.Storage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveFeedAdapter(
        private val interaction: OnItemClickListener?,
        private val moduleConfiguration: LiveFeedModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    private val diffCallback = ItemDiffCallback()

    /**
     * Holds the list shown on screen and, once each diff finishes, sends the insert, remove, move
     * and change notifications to this adapter.
     */
    private val differ = AsyncListDiffer<FullRSS>(
            this,
            diffCallback
    )

    interface OnItemClickListener {
        fun onItemClick(item: FullRSS, position: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ItemViewHolder is handled, and it is the only holder type that onCreateViewHolder
        // returns.
        when (holder) {
            is ItemViewHolder -> {
                holder.bind(differ.currentList.get(position), position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                LiveFeedLayouts.liveFeedTeaserItem,
                parent,
                false
        )

        val viewHolder = ItemViewHolder(view, moduleConfiguration, interaction)
        // Width is in pixels: the smallest width in dp times the density, split over one card per
        // row (two from 600 dp), then cut to 90 percent. For example, 400 dp at density 2.625
        // gives floor(1050 / 1 * 0.9) = 945 px, and 720 dp at density 2 gives floor(1440 / 2 *
        // 0.9) = 648 px.
        val screenSize = parent.resources.configuration.smallestScreenWidthDp
        val densityDpi = parent.resources.displayMetrics.density
        val percentageWidth = 0.9
        val itemCountPerRow = if (screenSize >= 600) 2 else 1
        val cardWidth = Math.floor(((screenSize * densityDpi) / itemCountPerRow) * percentageWidth).toInt()
        viewHolder.itemView.layoutParams.width = cardWidth

        return viewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is ItemViewHolder -> {
                // Cancels any load into the image view, so a reused view neither shows nor
                // receives the image of the item it held before.
                Glide.with(holder.imageView.context).clear(holder.imageView)
            }
        }
    }

    override fun getItemCount(): Int = differ.currentList.size

    fun submitList(list: List<FullRSS>) {
        // The new items appear only after the background diff has finished and its updates have
        // been sent.
        differ.submitList(list)
    }

    internal class ItemViewHolder
    constructor(
            itemView: View,
            moduleConfiguration: LiveFeedModuleConfiguration,
            private val interaction: OnItemClickListener?
    ) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView = itemView.findViewById(LiveFeedIds.teaserTitle)
        val dateView: TextView = itemView.findViewById(LiveFeedIds.teaserDate)
        val imageView: ImageView = itemView.findViewById(LiveFeedIds.teaserImage)
        private val container: ConstraintLayout = itemView.findViewById(LiveFeedIds.teaserContainer)
        // Set once at construction; a null hideImages counts as false.
        var hideImage: Boolean = false
            private set
        var item: FullRSS? = null
        init {
            try {
                if (!moduleConfiguration.backgroundColor.isNullOrEmpty()) {
                    // Color.parseColor throws IllegalArgumentException for an unknown colour
                    // string, which is logged, and the layout keeps its own background.
                    container.setBackgroundColor(Color.parseColor(moduleConfiguration.backgroundColor))
                }
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in Live Feed teaser adapter")
            }
            if(moduleConfiguration.hideImages == true) {
                hideImage = true
            }
        }

        private fun loadImage(imagePath: String?, imageView: ImageView?) {
            // A null or empty path loads nothing and leaves the current drawable in place.
            if(imageView != null && imagePath != null && imagePath.length > 0) {
                Glide.with(imageView.context)
                        .load(imagePath)
                        .centerCrop()
                        .transition(DrawableTransitionOptions().crossFade(400))
                        .into(imageView)
            }
        }

        private fun handleClick(holder: ItemViewHolder, position: Int, view: View) {
            // The item is set in bind before the row is shown, so it is present when a click
            // arrives.
            holder.interaction?.onItemClick(holder.item!!, position)
        }

        fun bind(item: FullRSS, position: Int) {
            // The position is read at click time, so it reflects moves made after binding.
            itemView.setOnClickListener { this.handleClick(this, bindingAdapterPosition, it) }
            this.item = item

            if (!item.title.isNullOrEmpty()) {
                titleView.text = item.title
            } else {
                titleView.text = ""
            }

            // When the published date is empty, dateView is cleared so it does not keep the text
            // from an item bound earlier.
            if (!item.published.isNullOrEmpty()) {
                val input = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                val date = input.parse(item.publishedDateTime)
                val currentDateString = SimpleDateFormat("yyyy-MM-dd").format(Date()).toString()

                // If publishedDate equals today's date as yyyy-MM-dd, the todayTimeFormat resource
                // is used as the pattern, otherwise dateTimeFormat.
                val output = (if(item.publishedDate == currentDateString) SimpleDateFormat(ContextHolder.getInstance().getAppResources().getString(LiveFeedStrings.todayTimeFormat), Locale.getDefault()) else SimpleDateFormat(ContextHolder.getInstance().getAppResources().getString(LiveFeedStrings.dateTimeFormat), Locale.getDefault()))

                val dateTime = output.format(date)
                dateView.text = dateTime
            } else {
                dateView.text = ""
            }

            val imageUrl: String? = item.image
            // Hidden or missing images clear the drawable and collapse the view, so a recycled
            // holder keeps no earlier picture.
            if (hideImage || imageUrl == null || imageUrl.length <= 0  ) {
                imageView.setImageDrawable(null)
                imageView.visibility = View.GONE
            } else {
                // A copy stored under the name derived from the URL is preferred and loaded
                // through a file URI; otherwise the remote URL is used.
                val relativePath = item.getLocalImageName(imageUrl)
                if (Storage.getInstance().fileExists(relativePath)) {
                    loadImage("file://" + (Storage.getInstance().getFile(relativePath).absolutePath), imageView)
                } else {
                    loadImage(item.image, imageView)
                }
                // Reset because an earlier bind may have set it to GONE.
                imageView.visibility = View.VISIBLE
            }
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<FullRSS>() {

        /**
         * Only these five fields are compared, so a change in any other field, such as the
         * published date, does not rebind the row.
         */
        override fun areContentsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return oldItem.id.sameAs(newItem.id) &&
                    oldItem.title.sameAs(newItem.title) &&
                    oldItem.description.sameAs(newItem.description) &&
                    oldItem.image.sameAs(newItem.image) &&
                    oldItem.link.sameAs(newItem.link)
        }
        override fun areItemsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            // Equal ids mark the same row, which lets the differ report moves rather than a
            // removal and an insertion.
            return oldItem.id == newItem.id
        }
    }
}

/**
 * True when both strings are null or both are equal, and false when only one is null.
 */
private fun String?.sameAs(input: String?): Boolean {
    return if(this != null && input != null) {
        (this == input)
    } else{
        (this == null && input == null)
    }
}
