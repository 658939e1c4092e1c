/*
 * Shows section front pages in a RecyclerView, one clickable cover image per page. Callers pass
 * new lists to submitList, which hands them to an AsyncListDiffer; the differ compares old and new
 * lists with FrontPageDiffCallback and then notifies this adapter. Item count and binding both
 * read the differ's current list. Each view holder loads the page's highest-resolution image with
 * Glide, with a placeholder and a 400 ms cross-fade, and forwards taps to the optional listener.
 */
package dk.velrotor.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.model.ProvisionalImage
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration

class SectionFrontPageAdapter(
    private val interaction: OnFrontPageClickListener?,
    private val moduleConfiguration: SectionModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = FrontPageDiffCallback()
    /**
     * The differ is built with this adapter, so it sends the insert, remove and change
     * notifications here once a diff completes.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates FrontPageViewHolder, so the branch always matches; any
        // other holder type would be left unbound.
        when(holder){
            is FrontPageViewHolder -> {
                holder.bind(differ.currentList[position], moduleConfiguration)
            }
        }
    }

    override fun onCreateViewHolder(

        parent: ViewGroup,

        viewType: Int

    ): RecyclerView.ViewHolder {

        return FrontPageViewHolder(

            LayoutInflater.from(parent.context).inflate(SectionLayoutIds.section_front_page_item, parent,false)    ,

            interaction

        )

    }

    /**
     * The diff runs asynchronously, so getItemCount and binding see the new list only after the
     * differ commits it.
     */
    fun submitList(list: List<ProvisionalSectionFrontPage>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    class FrontPageViewHolder(itemView: View,private val interaction: OnFrontPageClickListener?) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProvisionalSectionFrontPage, moduleConfiguration: SectionModuleConfiguration) = with(itemView) {



            setOnClickListener {

                interaction?.onFrontPageClicked(item)

            }
            val mainPageImage = findViewById<ImageView>(SectionViewIds.section_page_image)

            // Null when the page has no image; then both the URL and the size override fall back.
            val maxSize: ProvisionalImage? = item.findImageWithHighestResolution()

            val requestBuilder = Glide.with(context).load(maxSize?.url).apply(RequestOptions().placeholder(SectionDrawables.coverPlaceholder))

            // A page without an image shows the placeholder at the original size.
            val sizeOptions = RequestOptions().override(maxSize?.width ?: Target.SIZE_ORIGINAL, maxSize?.height ?: Target.SIZE_ORIGINAL)

            // Override uses the image's own pixel size, e.g. a 1200x1600 image is requested at
            // 1200x1600 rather than at the ImageView's size.
            requestBuilder.apply(sizeOptions).transition(DrawableTransitionOptions().crossFade(400)).into(mainPageImage)

        }

    }



    interface OnFrontPageClickListener {

        fun onFrontPageClicked(item: ProvisionalSectionFrontPage)

    }



    class FrontPageDiffCallback : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {



        override fun areItemsTheSame(

            oldItem: ProvisionalSectionFrontPage,

            newItem: ProvisionalSectionFrontPage

        ): Boolean {

            // Pages are matched by pageNumber, so a page whose other fields change is rebound in
            // place rather than removed and reinserted.
            return oldItem.pageNumber == newItem.pageNumber

        }



        override fun areContentsTheSame(

            oldItem: ProvisionalSectionFrontPage,

            newItem: ProvisionalSectionFrontPage

        ): Boolean {

            // Any inequality by the model's equals rebinds that row, which reloads its image.
            return oldItem == newItem

        }



    }

}
