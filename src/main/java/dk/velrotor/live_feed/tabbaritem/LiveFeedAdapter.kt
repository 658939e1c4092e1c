/*
 * Shows a list of FullRSS feed items in a RecyclerView and reports row taps to an optional
 * listener. Lists passed to submitList go to an AsyncListDiffer, which compares them with the
 * current list and then notifies this adapter. getItemCount and onBindViewHolder both read the
 * differ's currentList, so that list is the only source of items. Each row is an ItemViewHolder
 * whose bind fills in the author, date, title, body and image, hiding or clearing views so a
 * recycled row shows nothing from its earlier item.
 */
package dk.velrotor.live_feed.tabbaritem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.base.view.AspectImageView
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayouts
import dk.velrotor.live_feed.LiveFeedStrings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveFeedAdapter(interaction: ItemClickListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listener: ItemClickListener? = interaction
    /**
     * These view type codes are checked in onCreateViewHolder; since getItemViewType is not
     * overridden here, RecyclerView's default returns 0 for every position, which equals
     * viewTypeOther.
     */
    private val viewTypeCompact = 1
    private val viewTypeFull = 2
    private val viewTypeOther = 0

    /**
     * Rows count as the same item when their ids match, so an item whose fields changed but kept
     * its id is rebound in place rather than removed and inserted; equals then decides whether
     * rebinding is needed at all.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<FullRSS>() {
        override fun areItemsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Holds the displayed list; AsyncListDiffer computes the diff off the main thread and then
     * posts the resulting insert, remove, move and change notifications to this adapter.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * Only ItemViewHolder rows are bound, and position indexes the same currentList whose size
     * getItemCount reports.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(differ.currentList[position])
        }
    }

    /**
     * A holder with the full layout is built first and returned as is for viewTypeFull; the
     * compact and other codes replace it with their own layout, and any other code falls through
     * with the full layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder = ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LiveFeedLayouts.liveFeedItemFull, parent, false),
            listener
        )

        if (viewType == viewTypeFull) {
            return viewHolder
        } else if (viewType == viewTypeCompact) {
            viewHolder = ItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(LiveFeedLayouts.liveFeedItemCompact, parent, false),
                listener
            )
        } else if(viewType == viewTypeOther) {
            viewHolder = ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(LiveFeedLayouts.liveFeedItemOther, parent, false),
                listener
            )
        }
        return viewHolder
    }

    /**
     * The new list becomes currentList only after the diff finishes; AsyncListDiffer ignores a
     * resubmission of the same list instance.
     */
    fun submitList(list: List<FullRSS>) {
        differ.submitList(list)
    }

    override fun getItemCount() = differ.currentList.size

    /**
     * Receives the row's adapter position at the moment of the tap, together with the item that
     * row was last bound to.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int, item: FullRSS)
    }

    /**
     * Looks up its child views on every bind; rssImage and rssBody are nullable so a layout may
     * omit them, while title, date and author are treated as present.
     */
    class ItemViewHolder constructor(
        itemView: View,
        private val listener: ItemClickListener?
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null views and null or empty URLs load nothing, so the view keeps whatever it already
         * shows.
         */
        private fun loadImage(url: String?, view: ImageView?) {
            if (view != null && url != null && url.isNotEmpty()) {
                Glide.with(view.context)
                    .load(url)
                    .into(view)
            }
        }

        fun bind(item: FullRSS) {
            // The click listener is replaced on every bind, so a recycled row reports its current
            // item and not the one it held before.
            itemView.setOnClickListener {
                onItemClick(item)
            }

            val rssImage: AspectImageView? = itemView.findViewById(LiveFeedIds.rssImage)
            val rssTitle: TextView = itemView.findViewById(LiveFeedIds.rssTitle)
            val rssBody: TextView? = itemView.findViewById(LiveFeedIds.rssBody)
            val rssDate: TextView = itemView.findViewById(LiveFeedIds.rssDate)
            val rssAuthor: TextView = itemView.findViewById(LiveFeedIds.rssAuthor)

            if (!item.author.isNullOrEmpty()) {
                rssAuthor.visibility = View.VISIBLE
                rssAuthor.text = item.author
            } else {
                rssAuthor.visibility = View.GONE
            }

            // Cleared first so that an item without pubDate shows no stale date; pubDate only
            // gates the branch, and the time shown comes from publishedDateTime.
            rssDate.text = ""
            item.pubDate?.let { date ->
                if (date.isNotEmpty()) {
                    val actualDate = item.publishedDateTime
                    // publishedDateTime is parsed with the pattern yyyy-MM-dd HH:mm in the default
                    // locale; the resulting Date is then reformatted with one of two patterns
                    // taken from string resources.
                    val published = actualDate.let { it_rss ->
                        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(it_rss)
                    }

                    // Today's date as yyyy-MM-dd text; an item whose publishedDay string equals it
                    // gets the today pattern, and any other day gets the full date-time pattern.
                    val currentDate = SimpleDateFormat("yyyy-MM-dd").format(
                        Date()
                    ).toString()
                    // Items published today use a different display pattern
                    val pattern = if (item.publishedDay == currentDate) {
                        ContextHolder.getInstance()
                            .resourceProvider.getString(LiveFeedStrings.todayTimeFormat)
                    } else {
                        ContextHolder.getInstance()
                            .resourceProvider.getString(LiveFeedStrings.dateTimeFormat)
                    }
                    val publishedFormatter =
                        SimpleDateFormat(pattern, Locale.getDefault())
                    rssDate.text = publishedFormatter.format(published)
                }
            }

            // Title and body are cleared first, so a recycled row keeps none of the previous
            // item's text.
            rssBody?.text = ""
            // An empty description leaves the body blank, and so does a layout that has no body
            // view.
            item.description?.let { body ->
                if (body.isNotEmpty() && rssBody != null) {
                    rssBody.text = body
                }
            }

            rssTitle.text = ""
            item.title?.let { title ->
                if (title.isNotEmpty()) {
                    rssTitle.text = title
                }
            }

            // Layouts without an image view skip this whole block.
            rssImage?.let { image ->
                val imageUrl = item.image
                if (imageUrl != null && imageUrl.isNotEmpty()) {
                    // A positive width and height set the view's aspect ratio before loading, so
                    // the row gets its final height early; for example, 1200 by 800 gives a 3:2
                    // box. A zero or negative side only logs a warning.
                    val size = item.imageSize
                    if (size.width > 0 && size.height > 0) {
                        image.setAspectRatio(size.width, size.height)
                    } else {
                        L.w(
                            "LiveFeedAdapter",
                            "Unknown RSS image size " + size.width + "x" + size.height + " on rss " + item.title
                        )
                    }
                    // Prefer a locally stored copy of the image when available
                    val localImageName = item.getLocalImageName(imageUrl)
                    if (Storage.getInstance().fileExists(localImageName)) {
                        loadImage(
                            "file://" + Storage.getInstance().getFile(localImageName)
                                .getAbsolutePath(), image
                        )
                    } else {
                        loadImage(imageUrl, image)
                    }
                    image.visibility = View.VISIBLE
                } else {
                    // Clearing the drawable stops a recycled row from showing the previous item's
                    // image when this item has none.
                    image.setImageDrawable(null)
                    image.visibility = View.GONE
                }
            }
        }

        /**
         * adapterPosition is read at click time, so it reflects moves since binding; it is
         * RecyclerView.NO_POSITION while the row is being removed.
         */
        private fun onItemClick(item: FullRSS) {
            listener?.onItemClick(adapterPosition, item)
        }
    }
}
