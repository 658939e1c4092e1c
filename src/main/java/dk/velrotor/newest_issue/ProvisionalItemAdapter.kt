/*
 * Shows ProvisionalItem entries as front-page image tiles in a RecyclerView. submitList hands each
 * new list to an AsyncListDiffer, which diffs it in the background and then sends item changes to
 * this adapter. getItemCount and onBindViewHolder both read the differ's current list, so they
 * agree with each other. Every row uses the same front-page layout, and binding sets a click
 * handler and starts a Glide load of the item's smallest front page. Clicks and successful image
 * loads go to the optional ItemInteractionListener; with no listener both are ignored.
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
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

class ProvisionalItemAdapter(private val interactionListener: ItemInteractionListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * DiffUtil calls areContentsTheSame only for pairs that areItemsTheSame matched with ==, and
     * then compares catalog alone.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<ProvisionalItem>() {
        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
            return oldItem.catalog == newItem.catalog
        }
    }
    /**
     * Owns the displayed list; passing this adapter lets the differ send insert, remove and change
     * notifications once a diff completes.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val layoutResId = NewestIssueLayouts.frontPageItem
        val adapterLayout = inflater.inflate(layoutResId, parent, false)
        return ProvisionalItemViewHolder(adapterLayout, interactionListener)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ){
        // Only ProvisionalItemViewHolder is created here, so a holder of any other type would be
        // left unbound.
        when (holder) {
            is ProvisionalItemViewHolder -> {
                holder.bind(differ.currentList[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Until the background diff finishes, getItemCount and binding still use the previous list.
     */
    fun submitList(list: List<ProvisionalItem>) {
        differ.submitList(list)
    }

    interface ItemInteractionListener {
        fun onItemClicked(position: Int, item: ProvisionalItem)
        fun onImageLoaded()
    }

    class ProvisionalItemViewHolder(itemView: View, private val interaction: ItemInteractionListener?)
        : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProvisionalItem): ViewTarget<ImageView, Drawable> {
            // adapterPosition is read when the click happens, so it reflects moves since binding;
            // it is -1 (NO_POSITION) if the row has left the adapter.
            itemView.setOnClickListener{
                interaction?.onItemClicked(adapterPosition, item)
            }

            val image_view_id = itemView.findViewById<ImageView>(ViewIds.frontPageImage)
            // The image is requested at this front page's own width and height. Without a front
            // page, the placeholder shows at the original size.
            val smallestFrontPage = item.getSmallestFrontPage()

            // Options from both apply calls are merged, the crossfade lasts 400 ms, and the
            // request targets this row's ImageView.
            val image = Glide.with(itemView.context)
                .load(smallestFrontPage?.url)
                .apply(
                    RequestOptions()
                        .placeholder(NewestIssueIdRes.placeholder))
                .apply(RequestOptions()
                    .override(smallestFrontPage?.width ?: Target.SIZE_ORIGINAL, smallestFrontPage?.height ?: Target.SIZE_ORIGINAL))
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
                        // This runs for each successful load, so rebinding the same row calls the
                        // listener again.
                        interaction?.onImageLoaded()
                        // Returning false lets Glide still set the drawable on the view and run
                        // the crossfade.
                        return false
                    }
                })
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(image_view_id)
            return image
        }
    }
}
