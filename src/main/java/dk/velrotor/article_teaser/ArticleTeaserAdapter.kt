/*
 * Shows a horizontal list of teaser cards, using one of two card layouts depending on whether a
 * teaser's title matches a narrated article. Callers set the narrated articles and the provisional
 * item first, then pass a list to submitList, and AsyncListDiffer diffs it off the main thread
 * before updating the adapter. getItemViewType chooses between the article card and the plain card
 * by title match, and onCreateViewHolder sizes each card from the screen width. Both holders apply
 * module styling, fit the subtitle to the space left over, and load images with Glide in a layout
 * chosen by aspect ratio. Clicks go to the optional listener; with a null listener they are
 * ignored.
 */
package dk.velrotor.article_teaser

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.helpers.ImposeModuleSettingsHelper
import dk.velrotor.article_teaser.R.color
import kotlin.math.floor

class ArticleTeaserAdapter(
    private val interaction: ArticleInteractionListener?,
    private val moduleConfiguration: ArticleTeaserModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks to the host: a click on the card gives its adapter position and teaser, and the
     * narration button gives the matching narrated article plus the adapter's provisional item.
     */
    interface ArticleInteractionListener {
        fun onTeaserClick(position: Int, teaser: Teaser)
        fun onArticleClick(article: NarratedArticle, item: ProvisionalItem?)
    }

    /**
     * Snapshot of a teaser used as the diffed list element; blurb is parsed once here so binding
     * does not re-parse HTML.
     */
    class TeaserItem(val teaser: Teaser) {
        val title = teaser.title
        val imageUrl = teaser.imageUrl
        val imageWidth = teaser.imageWidth
        val imageHeight = teaser.imageHeight
        val label = teaser.label
        /**
         * A null blurb becomes the parse of an empty string, so blurb is never null and can be
         * assigned straight to a TextView.
         */
        val blurb = teaser.blurb?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(it)
            }
        } ?: Html.fromHtml("")
        val page = teaser.page
    }

    /**
     * The label alone decides identity and the blurb alone decides content, so a change to any
     * other field, such as title or image, is not reported as a change.
     */
    class TeaserDiffCallback : DiffUtil.ItemCallback<TeaserItem>() {
        override fun areItemsTheSame(oldItem: TeaserItem, newItem: TeaserItem): Boolean {
            return oldItem.label == newItem.label
        }

        override fun areContentsTheSame(oldItem: TeaserItem, newItem: TeaserItem): Boolean {
            return oldItem.blurb == newItem.blurb
        }
    }

    private val diffCallback = TeaserDiffCallback()
    private val viewTypeArticle = 1
    private val viewTypeTeaser = 2
    /**
     * The differ holds the current list, and every position lookup in this adapter reads
     * differ.currentList.
     */
    private val differ = AsyncListDiffer(this, diffCallback)
    private var narratedArticles = listOf<NarratedArticle>()
    private var provisionalItem: ProvisionalItem? = null

    /**
     * Linear scan over narratedArticles: the card is an article card if any narrated title equals
     * this item's title, otherwise a teaser card, which includes the case of an empty list.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = viewTypeTeaser
        narratedArticles.forEach { narratedArticle ->
            if (differ.currentList[position].title == narratedArticle.title) {
                viewType = viewTypeArticle
            }
        }
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ArticleViewHolder) {
            val item = differ.currentList[position]
            holder.bind(item, narratedArticles, moduleConfiguration)
        } else if (holder is SimpleViewHolder) {
            val item = differ.currentList[position]
            holder.bind(item, moduleConfiguration)
        }
    }

    /**
     * Width takes 90% of the smallest screen width in pixels, divided by the number of cards shown
     * side by side. Example: a phone at 360dp and density 3 gives floor(1080 / 1 * 0.9) = 972 px,
     * and a tablet at 600dp and density 2 gives floor(1200 / 2 * 0.9) = 540 px.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val nHorizontalModules = if (Screen.isTablet()) 2 else 1
        val moduleWidth = floor(parent.resources.configuration.smallestScreenWidthDp * parent.resources.displayMetrics.density / nHorizontalModules * 0.9).toInt()
        return if (viewType == viewTypeArticle) {
            val view = LayoutInflater.from(parent.context)
                .inflate(ArticleTeaserLayouts.narratedTeaserItem, parent, false)
            // The provisional item is captured when the holder is created, so a later
            // setProvisionalItem only reaches holders created after that call.
            ArticleViewHolder(view, provisionalItem, moduleConfiguration, interaction)
                .also { it.itemView.layoutParams.width = moduleWidth }
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(ArticleTeaserLayouts.teaserItem, parent, false)
            SimpleViewHolder(view, moduleConfiguration, interaction).also { it.itemView.layoutParams.width = moduleWidth }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Only article holders have their two Glide targets cleared here, so a pending load cannot
     * land in a reused view.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ArticleViewHolder) {
            Glide.with(holder.backgroundImage.context).clear(holder.backgroundImage)
            Glide.with(holder.image.context).clear(holder.image)
        }
    }

    /**
     * Stored without a notify call, so it affects view types and bindings only from the next query
     * or bind onward; it should be set before submitList.
     */
    fun setNarratedArticles(narratedArticles: List<NarratedArticle>) {
        this.narratedArticles = narratedArticles
    }

    fun setProvisionalItem(provisionalItem: ProvisionalItem?) {
        this.provisionalItem = provisionalItem
    }

    fun submitList(teasers: List<TeaserItem>) {
        differ.submitList(teasers)
    }

    /**
     * Card for a teaser that has a narrated version: it adds a footer with the narration length
     * and a button that opens the narrated article.
     */
    class ArticleViewHolder(
        itemView: View,
        private val provisionalItem: ProvisionalItem?,
        moduleConfiguration: ArticleTeaserModuleConfiguration,
        private val interaction: ArticleInteractionListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val container: ConstraintLayout = itemView.findViewById(ArticleTeaserIds.articleTeaserContainer)
        private val headline: TextView = itemView.findViewById(ArticleTeaserIds.articleTeaserHeadline)
        private val pageLabel: TextView = itemView.findViewById(ArticleTeaserIds.articleTeaserPage)
        private val contentLayout = itemView.findViewById<LinearLayout>(ArticleTeaserIds.llContent)
        private val subtitle = itemView.findViewById<TextView>(ArticleTeaserIds.articleSubtitle)
        val backgroundImage: ImageView = itemView.findViewById(ArticleTeaserIds.articleTeaserBackgroundImage)
        val image: ImageView = itemView.findViewById(ArticleTeaserIds.articleTeaserImage)
        private val footer: ConstraintLayout = itemView.findViewById(ArticleTeaserIds.articleTeaserFooter)
        private val moreButton: ImageButton = itemView.findViewById(ArticleTeaserIds.articleTeaserNarrationButton)
        val pages: TextView = itemView.findViewById(ArticleTeaserIds.articleTeaserNarrationDuration)

        private var item: TeaserItem? = null

        /**
         * A null or empty configured colour is skipped; an unparsable one makes parseColor throw,
         * which is logged, and the layout background stays.
         */
        init {
            try {
                if (moduleConfiguration.moduleItemBackgroundColor?.isNotEmpty() == true) {
                    container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
                }
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in article teaser adapter")
            }
            // The listener is set once per holder and reads item at click time, so it always
            // refers to the most recent bind.
            container.setOnClickListener { onItemClick(this, it) }
        }

        /**
         * Sets item first because the click handlers read it.
         */
        fun bind(item: TeaserItem, narratedArticles: List<NarratedArticle>, moduleConfiguration: ArticleTeaserModuleConfiguration) {
            this.item = item

            // With no image, the image and footer are hidden and the text area grows to 340dp;
            // with an image, the text area is 140dp so the picture fits above or beside it.
            if (item.imageUrl.isNullOrEmpty()) {
                image.visibility = View.GONE
                footer.visibility = View.GONE
                val lp = contentLayout.layoutParams
                lp.height = ContextHolder.getInstance().getContext().let { Screen.dpToPx(it, 340) }
                contentLayout.layoutParams = lp
            } else {
                image.visibility = View.VISIBLE
                footer.visibility = View.VISIBLE
                val lp = contentLayout.layoutParams
                lp.height = ContextHolder.getInstance().getContext().let { Screen.dpToPx(it, 140) }
                contentLayout.layoutParams = lp
            }

            // A resource flag can hide the footer whatever the image state, and this runs after
            // the branch above so it wins.
            if (!ContextHolder.getInstance().getAppResources().getBoolean(ArticleTeaserFeature.showNarrationFooter)) {
                footer.visibility = View.GONE
            }

            headline.text = item.title
            ImposeModuleSettingsHelper().applyModuleSettings(ContextHolder.getInstance().getContext(), headline, moduleConfiguration.moduleItemHeadlineSize, moduleConfiguration.moduleItemHeadlineFont, moduleConfiguration.moduleItemHeadlineColor)
            subtitle.text = item.blurb
            ImposeModuleSettingsHelper().applyModuleSettings(ContextHolder.getInstance().getContext(), subtitle, moduleConfiguration.moduleItemSubheadlineSize, moduleConfiguration.moduleItemSubheadlineFont, moduleConfiguration.moduleItemSubheadlineColor)
            // Runs once before the next draw, when the subtitle has its measured height, and shows
            // only as many whole lines as fit. Example: height 300 px, padding 20 px in total,
            // line height 56 px gives 280 / 56 = 5 lines.
            contentLayout.doOnPreDraw {
                val maxLines = subtitle.measuredHeight.minus(subtitle.paddingTop + subtitle.paddingBottom) / subtitle.lineHeight
                if (subtitle.maxLines != maxLines) {
                    subtitle.maxLines = maxLines
                    subtitle.postInvalidate()
                }
            }

            // Used only for its side effect; for every narrated article with a matching title it
            // writes the duration text into pages.
            narratedArticles.map {
                if (item.teaser.title == it.title) {
                    // Keeps only the digits of the formatted minutes, then parses them for the
                    // plural quantity. Example: duration 4000 gives 6 minutes, so the minutes
                    // plural with 6; duration 45 gives 0, so the seconds plural with 45 is used
                    // instead.
                    pages.text = formatMinutes(it.duration).filter { char -> char.isDigit() }.let { minuteDigitsOnly -> val minutesInteger = minuteDigitsOnly.toInt(); ContextHolder.getInstance().getAppResources().getQuantityString(ArticleTeaserPlurals.narrationMinutes, minutesInteger).let { pluralsText ->
                            if (minutesInteger == 0) {
                                // Shorter than a minute: show the length in seconds instead
                                ContextHolder.getInstance().getAppResources().getQuantityString(ArticleTeaserPlurals.narrationSeconds, it.duration.toInt())
                            } else {
                                pluralsText
                            }
                        } }
                }
            }

            // Set on every bind so the handler captures the current narrated list and item.
            moreButton.setOnClickListener { openArticle(narratedArticles, item, this, it) }

            pageLabel.text = ContextHolder.getInstance().getAppResources().getString(ArticleTeaserStrings.pageNumber, item.page)

            // Landscape is a width more than 10% larger than the height. Example: 1200 by 1000
            // gives 1100 < 1200, so landscape and centred with no background; 1050 by 1000 fails
            // the test and is treated as square; 1000 by 1200 is portrait.
            if (item.imageHeight * 1.10f < item.imageWidth) {
                image.scaleType = ImageView.ScaleType.CENTER
                backgroundImage.visibility = View.GONE
                Glide.with(image.context)
                    .load(item.imageUrl)
                    .apply(RequestOptions().placeholder(ArticleTeaserDrawables.defaultTeaserImage))
                    .transition(DrawableTransitionOptions.withCrossFade(400))
                    .into(image)
            } else {
                // Portrait and square both show the picture fitted inside a blurred, full-bleed
                // copy of the same URL; portrait also sets that copy to centre crop.
                if (item.imageHeight > item.imageWidth) {
                    // Portrait
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    backgroundImage.visibility = View.VISIBLE
                    Glide.with(backgroundImage.context)
                        .load(item.imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .transform(BlurTransformation())
                        .into(backgroundImage)
                    Glide.with(image.context)
                        .load(item.imageUrl)
                        .apply(RequestOptions().placeholder(ArticleTeaserDrawables.defaultTeaserImage))
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .into(image)
                } else {
                    // Square
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    backgroundImage.visibility = View.VISIBLE
                    Glide.with(backgroundImage.context)
                        .load(item.imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .transform(BlurTransformation())
                        .into(backgroundImage)
                    Glide.with(image.context)
                        .load(item.imageUrl)
                        .apply(RequestOptions().placeholder(ArticleTeaserDrawables.defaultTeaserImage))
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .into(image)
                }
            }

        }

        /**
         * Treats length as seconds and keeps only the minutes within the hour. Example: 4000 gives
         * 4000 % 3600 = 400, then 400 / 60 = 6.
         */
        private fun formatMinutes(length: Long): String {
            val minutes = length.toInt() % 3600 / 60
            return ContextHolder.getInstance().getAppResources().getString(ArticleTeaserStrings.narrationMinutes, minutes)
        }

        companion object {
            /**
             * Calls onArticleClick once for each narrated article whose title matches the item,
             * with the holder's provisional item.
             */
            private fun openArticle(narratedArticles: List<NarratedArticle>, item: TeaserItem, holder: ArticleViewHolder, view: View) {
                narratedArticles.forEach { reportage ->
                    if (item.title == reportage.title) {
                        holder.interaction?.onArticleClick(reportage, holder.provisionalItem)
                    }
                }
            }

            /**
             * adapterPosition is read at click time, and the !! relies on bind having set item
             * before the card can be clicked.
             */
            private fun onItemClick(holder: ArticleViewHolder, view: View) {
                holder.interaction?.onTeaserClick(holder.adapterPosition, holder.item!!.teaser)
            }
        }
    }

    /**
     * Card for a teaser with no narrated version; instead of a blurred copy, its background takes
     * a colour picked from the image.
     */
    class SimpleViewHolder(
        itemView: View,
        moduleConfiguration: ArticleTeaserModuleConfiguration,
        private val interaction: ArticleInteractionListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val container: ConstraintLayout = itemView.findViewById(ArticleTeaserIds.articleTeaserContainer)
        private val headline: TextView = itemView.findViewById(ArticleTeaserIds.articleTeaserHeadline)
        private val pageLabel: TextView = itemView.findViewById(ArticleTeaserIds.articleTeaserPage)
        private val contentLayout = itemView.findViewById<LinearLayout>(ArticleTeaserIds.llContent)
        val subtitle = itemView.findViewById<TextView>(ArticleTeaserIds.articleSubtitle)
        private val backgroundImage: ImageView = itemView.findViewById(ArticleTeaserIds.articleTeaserBackgroundImage)
        private val image: ImageView = itemView.findViewById(ArticleTeaserIds.articleTeaserImage)

        private var item: TeaserItem? = null

        init {
            try {
                if (moduleConfiguration.moduleItemBackgroundColor?.isNotEmpty() == true) {
                    container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
                }
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in article teaser adapter")
            }
            container.setOnClickListener { onItemClick(this, it) }
        }

        fun bind(item: TeaserItem, moduleConfiguration: ArticleTeaserModuleConfiguration) {
            this.item = item

            // Unlike the article card, this also hides the background view when there is no image,
            // and images are loaded only when a URL is present.
            if (item.imageUrl.isNullOrEmpty()) {
                image.visibility = View.GONE
                backgroundImage.visibility = View.GONE
                val lp = contentLayout.layoutParams
                lp.height = ContextHolder.getInstance().getContext().let { Screen.dpToPx(it, 340) }
                contentLayout.layoutParams = lp
            } else {
                image.visibility = View.VISIBLE
                backgroundImage.visibility = View.VISIBLE
                val lp = contentLayout.layoutParams
                lp.height = ContextHolder.getInstance().getContext().let { Screen.dpToPx(it, 140) }
                contentLayout.layoutParams = lp
                bindImages(item, image, backgroundImage)
            }

            headline.text = item.title
            ImposeModuleSettingsHelper().applyModuleSettings(ContextHolder.getInstance().getContext(), headline, moduleConfiguration.moduleItemHeadlineSize, moduleConfiguration.moduleItemHeadlineFont, moduleConfiguration.moduleItemHeadlineColor)
            subtitle.text = item.blurb
            ImposeModuleSettingsHelper().applyModuleSettings(ContextHolder.getInstance().getContext(), subtitle, moduleConfiguration.moduleItemSubheadlineSize, moduleConfiguration.moduleItemSubheadlineFont, moduleConfiguration.moduleItemSubheadlineColor)
            contentLayout.doOnPreDraw {
                val maxLines = subtitle.measuredHeight.minus(subtitle.paddingTop + subtitle.paddingBottom) / subtitle.lineHeight
                if (subtitle.maxLines != maxLines) {
                    subtitle.maxLines = maxLines
                    subtitle.postInvalidate()
                }
            }

            pageLabel.text = ContextHolder.getInstance().getAppResources().getString(ArticleTeaserStrings.pageNumber, item.page)
        }

        /**
         * Same aspect-ratio rule as the article card (width above 1.10 times the height counts as
         * landscape). A landscape image gets no background, so loadImages receives null and no
         * palette work is done.
         */
        private fun bindImages(item: TeaserItem, image: ImageView, backgroundImage: ImageView) {
            if (item.imageHeight * 1.10f < item.imageWidth) {
                image.scaleType = ImageView.ScaleType.CENTER
                backgroundImage.visibility = View.GONE
                loadImages(item, image, null)
            } else {
                if (item.imageHeight > item.imageWidth) {
                    // Portrait
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    backgroundImage.visibility = View.VISIBLE
                    loadImages(item, image, backgroundImage)
                } else {
                    // Square
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    backgroundImage.visibility = View.VISIBLE
                    loadImages(item, image, backgroundImage)
                }
            }

        }

        /**
         * The foreground is loaded with a placeholder and a 400 ms cross-fade. When a background
         * view is given, the same URL is also loaded as a bitmap only to derive its colour.
         */
        private fun loadImages(
            item: TeaserItem,
            imageView: ImageView,
            background: ImageView?
        ) {
            Glide.with(imageView.context)
                    .load(item.imageUrl)
                    .apply(RequestOptions().placeholder(ArticleTeaserDrawables.defaultTeaserImage))
                    .transition(DrawableTransitionOptions.withCrossFade(400))
                    .into(imageView)

            if (background != null) {
                Glide.with(background.context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Palette generates asynchronously, and the callback paints the
                            // background view.
                            Palette.from(resource).generate { palette ->
                                applyPaletteColor(background, palette)
                            }
                        }

                        // Nothing is shown from the bitmap itself, so there is nothing to release
                        // when the load is cleared.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        }

        companion object {
            /**
             * Uses the dominant swatch colour, or the teaserBackground resource colour when the
             * palette or its dominant swatch is null.
             */
            private fun applyPaletteColor(imageView: ImageView, palette: Palette?) {
                val dominantColor = palette?.dominantSwatch?.rgb
                val defaultColor = ContextCompat.getColor(imageView.context, color.teaserBackground)
                imageView.setBackgroundColor(dominantColor ?: defaultColor)
            }

            private fun onItemClick(holder: SimpleViewHolder, view: View) {
                holder.interaction?.onTeaserClick(holder.adapterPosition, holder.item!!.teaser)
            }
        }
    }
}
