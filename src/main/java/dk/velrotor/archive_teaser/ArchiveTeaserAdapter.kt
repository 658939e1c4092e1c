/*
 * Shows archive teasers in a RecyclerView, where each row gets the teaser's first image, an
 * optional background color from the module configuration and a title built from a separate list
 * of year strings. submitTeasers refills that list and gives the teasers to an AsyncListDiffer.
 * The differ's currentList drives both getItemCount and onBindViewHolder. Clicks pass the row
 * position and teaser to the optional listener, and DiffCallback decides which teasers count as
 * the same item.
 */
package dk.velrotor.archive_teaser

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
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ArchiveTeaserJson.TeaserArchive
import com.velrotor.reader.base.model.ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging

/**
 * The adapter for the archive teaser module
 */
class ArchiveTeaserAdapter(
    private val interaction: OnArchiveClickListener?,
    private val moduleConfiguration: ArchiveTeaserModuleConfiguration
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled by submitTeasers; every holder shares this one list, so a later submit reaches the
     * holders already created.
     */
    private val yearsList = ArrayList<String>()
    /**
     * Gets the holder's adapterPosition at click time together with the bound teaser; with a null
     * listener, clicks do nothing.
     */
    interface OnArchiveClickListener {
        fun onItemClick(position: Int, childItem: TeaserArchive)
    }

    private val diffCallback = DiffCallback()
    /**
     * The differ sends its change notifications to this adapter, so currentList is the only source
     * for the item count and binding.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * Sets the list of archive teasers plus the years shown for them
     */
    fun submitTeasers(list: List<TeaserArchive>, years: List<String> ) {
        // Years are matched to teasers by position, so the list is cleared rather than appended
        // to.
        yearsList.clear()
        yearsList.addAll(years)
        // The diff runs off the main thread, and currentList is swapped and the adapter notified
        // when it finishes, while yearsList has already changed synchronously.
        differ.submitList(list)
    }

    /**
     * Only ArchiveItemViewHolder is bound, which matches the single holder type onCreateViewHolder
     * builds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ArchiveItemViewHolder -> {
                val testItem = differ.currentList[position]
                holder.bind(testItem, moduleConfiguration)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(parent.context).inflate(
            (R.layout.archive_teaser_item ),
            parent, false
        )
        // Each holder reads the adapter's yearsList, which later submits refill.
        return ArchiveItemViewHolder(view, yearsList, interaction)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    class ArchiveItemViewHolder
    constructor(
        itemView: View,
        private val yearsList: List<String>,
        private val interaction: OnArchiveClickListener?
    ) : RecyclerView.ViewHolder(itemView){

        val image: ImageView = itemView.findViewById(R.id.archive_teaser_image)
        val title: TextView = itemView.findViewById(R.id.archive_teaser_title)
        val container: ConstraintLayout = itemView.findViewById(R.id.archive_teaser_layout)

        fun bind(item: TeaserArchive, moduleConfiguration: ArchiveTeaserModuleConfiguration) =
            with(itemView) {
                setOnClickListener {
                        // adapterPosition is read when the click happens, not at bind time, so it
                        // reflects moves made since binding.
                        interaction?.onItemClick(adapterPosition, item)
                }
                // An item with no images, or an empty url, skips loading.
                if (item.images.isNotEmpty() && (item.images[0]).url.length > 0) {
                    val image: TeaserArchiveImage = item.images[0]
                    // The image's own width and height, converted with toInt, go to override so
                    // Glide loads at that size; for example, 300 by 200 loads as 300 by 200
                    // pixels, and the result fades in over 400 ms.
                    val intWidth: Int = image.width.toInt()
                    val intHeight: Int = image.height.toInt()
                    Glide.with(itemView.context).load(image.url)
                        .apply(RequestOptions().override(intWidth, intHeight))
                        .transition(DrawableTransitionOptions().crossFade(400))
                        .into(this@ArchiveItemViewHolder.image)
                }
                try {
                    // Null or empty colors leave the background unchanged; a malformed string
                    // makes parseColor throw IllegalArgumentException, which is only logged.
                    if (!moduleConfiguration.backgroundColor.isNullOrEmpty())
                        container.setBackgroundColor(Color.parseColor(moduleConfiguration.backgroundColor))
                } catch (exception: IllegalArgumentException) {
                    Logging.debug(this@with, "error parsing color in Archive teaser adapter")
                }
                // Uses the same position as the teaser, so yearsList must hold at least as many
                // entries as the differ's current list.
                val years = yearsList[adapterPosition]
                // This is an exact string match: "1" picks the singular resource, while "2" or
                // "10" pick the plural, and both get the years string as their format argument.
                if (years == "1") {
                    title.text = ContextHolder.instance.resourceProvider.getString(R.string.archive_teaser_year_singular, years)
                } else {
                    title.text = ContextHolder.instance.resourceProvider.getString(R.string.archive_teaser_year_plural, years)
                }
            }
    }

    class DiffCallback : DiffUtil.ItemCallback<TeaserArchive>() {

        override fun areItemsTheSame(
            oldItem: TeaserArchive,
            newItem: TeaserArchive
        ): Boolean {
            // Teasers with the same customer and catalog count as one item, so a change elsewhere
            // is a content change rather than a remove and insert.
            return oldItem.customer == newItem.customer
                    && oldItem.catalog == newItem.catalog
        }

        override fun areContentsTheSame(
            oldItem: TeaserArchive,
            newItem: TeaserArchive
        ): Boolean {
            // Relies on TeaserArchive's equals, and a false result makes the row rebind.
            return oldItem == newItem
        }
    }
}
