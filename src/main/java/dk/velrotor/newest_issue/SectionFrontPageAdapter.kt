/*
 * Shows ProvisionalSectionFrontPage entries as image tiles, using the same row layout as the
 * provisional item list. New lists go through an AsyncListDiffer, whose current list drives both
 * the item count and binding. Each bind attaches a click handler that reports the tapped page and
 * its position, then loads the page's highest-resolution image with Glide at that image's own
 * dimensions. Clicks and successful loads go to the optional SectionInteractionListener; with no
 * listener both are ignored.
 */
package dk.velrotor.newest_issue

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage

class SectionFrontPageAdapter(private val interactionListener: SectionInteractionListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Items match only when equal by ==, and the differ then checks such pairs for content changes
     * by pageNumber alone.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {
        override fun areItemsTheSame(oldItem: ProvisionalSectionFrontPage, newItem: ProvisionalSectionFrontPage): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ProvisionalSectionFrontPage, newItem: ProvisionalSectionFrontPage): Boolean {
            return oldItem.pageNumber == newItem.pageNumber
        }
    }
    /**
     * The differ owns the displayed list and sends change notifications to this adapter after each
     * diff.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        // Shares the front page item layout and ViewIds.frontPageImage with
        // ProvisionalItemAdapter; viewType is not consulted.
        val layoutResId = NewestIssueLayouts.frontPageItem
        val adapterLayout = inflater.inflate(layoutResId, parent, false)
        return SectionFrontPageViewHolder(adapterLayout, interactionListener)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ){
        // Only SectionFrontPageViewHolder is created here, so a holder of any other type would be
        // left unbound.
        when (holder) {
            is SectionFrontPageViewHolder -> {
                holder.bind(differ.currentList[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * The new list is shown only after the background diff completes; until then the previous list
     * is still counted and bound.
     */
    fun submitList(list: List<ProvisionalSectionFrontPage>) {
        differ.submitList(list)
    }

    interface SectionInteractionListener {
        fun onItemClicked(position: Int, item: ProvisionalSectionFrontPage)
        fun onImageLoaded()
    }

    class SectionFrontPageViewHolder(itemView: View, private val interaction: SectionInteractionListener?)
        : RecyclerView.ViewHolder(itemView) {

        /**
         * Each rebind replaces the click listener and starts a new Glide request into the same
         * ImageView, which cancels any earlier request Glide holds for that view.
         */
        fun bind(item: ProvisionalSectionFrontPage): ViewTarget<ImageView, Drawable> {
            itemView.setOnClickListener{
                // The position is read at click time and is -1 (NO_POSITION) once the row has left
                // the adapter.
                interaction?.onItemClicked(adapterPosition, item)
            }

            val image_view_id = itemView.findViewById<ImageView>(ViewIds.frontPageImage)
            // This picks the highest-resolution image, unlike the provisional adapter. Without
            // one, the placeholder shows at the original size.
            val image = item.findImageWithHighestResolution()

            // The image's width and height set the decoded size, so a large highest-resolution
            // image is decoded at full size rather than at the view's size.
            val target = Glide.with(itemView.context)
                .load(image?.url)
                .apply(
                    RequestOptions()
                        .placeholder(NewestIssueIdRes.placeholder))
                .apply(RequestOptions()
                    .override(image?.width ?: Target.SIZE_ORIGINAL, image?.height ?: Target.SIZE_ORIGINAL))
                .listener(object: RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Failures are not passed to the listener; returning false leaves the
                        // error display to Glide.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // This runs for each successful load, so it can fire again for the same
                        // row after a rebind.
                        interaction?.onImageLoaded()
                        // Returning false lets Glide still set the drawable and run the 400 ms
                        // crossfade.
                        return false
                    }
                })
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(image_view_id)
            // The returned ViewTarget lets a caller clear or cancel this row's request.
            return target
        }
    }
}
