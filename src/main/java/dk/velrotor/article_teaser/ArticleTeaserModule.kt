/*
 * Fetches a provisional item for the configured titles, loads its teasers, puts primary teasers
 * (highest priority first) before secondary ones, and optionally filters them by whether a
 * narrated article with the same title exists. The result goes to an ArticleTeaserAdapter shown in
 * a horizontal list. onEnter and reload both start loadTeasers, which runs on
 * fragmentLifecycleScope with Dispatchers.IO, but only reload creates the adapter; until then the
 * adapter?. calls in loadTeasers do nothing. bindViewHolder attaches that adapter and sets a
 * subtitle that either plays narrated audio or opens the provisional item. currentItem,
 * narratedArticles, teaserItems and hasArticles are written by the loading coroutine and read by
 * the bind and click callbacks.
 */
package dk.velrotor.article_teaser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import dk.velrotor.article_teaser.ArticleTeaserAdapter.TeaserItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArticleTeaserModule(
    private val audioPlayerManager: AudioPlayerManager,
    private val teaserRepository: TeaserRepository,
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
    private val audioRepository: AudioRepository
) : VLModule<ProvisionalViewHolder, ArticleTeaserModuleConfiguration>(), ArticleTeaserAdapter.ArticleInteractionListener {

    /**
     * Set to the first provisional item by loadTeasers; bindViewHolder and onTeaserClick
     * dereference it with !!, so a load must have set it first.
     */
    private var currentItem: ProvisionalItem? = null
    /**
     * Reset to false at each load and set true once narrated articles match or teaser items are
     * submitted; isReloadPending reports it.
     */
    private var hasArticles = false
    /**
     * Created only in reload, so it stays null until the first reload.
     */
    private var adapter: ArticleTeaserAdapter? = null
    private var spanCount = 5
    private val transformationDisplay = TransformationUnitDisplay()
    private val checkModuleTitle = CheckModuleTitle()
    private val tag = ArticleTeaserModule::class.java.simpleName

    // All the articles that are specifically narrated articles.
    private val narratedArticles: ArrayList<NarratedArticle> = ArrayList()
    /**
     * Teasers that passed the narrated filters in the latest load, before teaserLimit is applied.
     */
    private val teaserItems: ArrayList<TeaserItem> = ArrayList()

    override fun bindViewHolder(holder: ProvisionalViewHolder, position: Int) {
        // Assigned here so the subtitle click handlers below can read holder.item later.
        holder.item = currentItem!!
        adapter?.setProvisionalItem(holder.item)
        holder.recyclerView.adapter = adapter

        // An empty string is skipped, and a string Color.parseColor rejects is only logged,
        // leaving the background unchanged.
        moduleConfiguration.moduleBackgroundColor?.also { moduleBackgroundColor ->
            if (moduleBackgroundColor.isNotEmpty()) {
                try {
                    holder.container.setBackgroundColor(Color.parseColor(moduleBackgroundColor))
                } catch (e: IllegalArgumentException) {
                    Logging.debug(this, "parsing color error ArticleTeaserModule module")
                }
            }
        }

        holder.title.text = moduleConfiguration.moduleTitle
        checkModuleTitle.check(moduleConfiguration.moduleTitle, holder.title)
        val context = holder.view.context
        // The title text must be set before styling, because applyTitleStyling does nothing while
        // the text is empty.
        applyTitleStyling(context, holder.title)
        applyModuleMargins(holder.container)
        applyTitleColor(holder.title)

        // excludeNonNarratedArticles takes precedence over the item count, so the audio subtitle
        // shows even when the adapter holds no items.
        if (moduleConfiguration.excludeNonNarratedArticles) {
            holder.subtitle.text = ContextHolder.instance.appResources.getString(R.string.listen_to_more_articles)
            holder.subtitle.setOnClickListener {
                onPlayAudioClick(this, holder, it)
            }
        } else if (adapter != null && adapter!!.itemCount > 0) {
            holder.subtitle.text = ContextHolder.instance.appResources.getString(R.string.read_more_articles)
            // Shown again after a bind with an empty adapter hid it; the title's check above
            // shows the title again.
            holder.subtitle.visibility = View.VISIBLE
            holder.subtitle.setOnClickListener {
                onOpenArticlesClick(this, holder, it)
            }
        } else {
            // For example, after a load that submitted no teaser items the adapter reports 0
            // items, and both title and subtitle are hidden.
            holder.title.visibility = View.GONE
            holder.subtitle.visibility = View.GONE
        }
    }

    /**
     * Tracks the action, then plays every narrated article from the latest load for the item bound
     * to this holder.
     */
    private fun onPlayAudioClick(
        module: ArticleTeaserModule,
        holder: ProvisionalViewHolder,
        view: View
    ) {
        module.trackModuleAction(moduleConfiguration.moduleTitle)
        module.playProvisionalAudio(holder.item!!)
    }

    /**
     * Shows loading, suspends until openProvisionalOrDownload returns, then hides loading;
     * dialogHelper must be non-null.
     */
    private fun onOpenArticlesClick(
        module: ArticleTeaserModule,
        holder: ProvisionalViewHolder,
        view: View
    ) {
        module.trackModuleAction(moduleConfiguration.moduleTitle)
        module.fragmentLifecycleScope.launch {
            module.showLoading()

            module.openCatalogHelper.openProvisionalOrDownload(
                PublicationTrackingSource.ArticleTeaser,
                holder.item!!, module.dialogHelper!!, 0, "startArticleActivity"
            )

            // Runs only after openProvisionalOrDownload returns.
            module.hideLoading()
        }
    }

    /**
     * Fetches provisional items and teasers, matches narrated articles by title, filters and caps
     * the teaser list, then calls notifyContainer.
     */
    @SuppressLint("CheckResult")
    private fun loadTeasers() {
        // Titles from the module configuration win. The region's listOfTitles is used only when
        // those are null, which is also the case where supportsRefresh returns true.
        val titles = (moduleConfiguration.titles ?: regionConfiguration?.listOfTitles)?.toTypedArray()

        if (titles == null) {
            Logging.debug(this, "ArticleTeaserModule failed to setup with this configuration: $moduleConfiguration")
            return
        }

        fragmentLifecycleScope.launch(Dispatchers.IO) {

            val limit = moduleConfiguration.teaserLimit

            // A fetch failure is logged and ends loading, and the refresh indicator is stopped.
            val kiosk = try {
                kioskRepository.fetchProvisional(titles)
            } catch (e: Throwable) {
                Logging.error(this@ArticleTeaserModule, "Article teasers failed: ${e.message}")
                stopRefreshing()
                return@launch
            }

            val provisional = kiosk.provisionalItems
            // An empty or null result ends the load before currentItem is set or notifyContainer
            // is called.
            if (provisional.isNullOrEmpty()) {
                return@launch
            }

            // Only the first provisional item is used, both for the teasers and for later clicks.
            currentItem = provisional.first()
            val item = currentItem ?: return@launch

            val regionId = item.catalog
            // Without a customer the teasers can't be requested, so the load stops here.
            val customerId = item.customer ?: return@launch
            val allTeasers = teaserRepository.getTeasers(customerId, regionId)

            // For example, primary teasers with priorities 1 and 3 and a secondary teaser with
            // priority 5 end up ordered 3, 1, 5.
            val priTeasers = allTeasers.filter { it.isPrimary }
                .sortedWith(PrimaryTeaserComparator())
            val secTeasers = allTeasers.filter { !it.isPrimary }
                .sortedWith(SecondaryTeaserComparator())

            val sortedTeasers: MutableList<Teaser> = ArrayList()
            sortedTeasers.addAll(priTeasers)
            sortedTeasers.addAll(secTeasers)

            val teasers = ArrayList<TeaserItem>()
            sortedTeasers.forEach {
                teasers.add(TeaserItem(it))
            }

            hasArticles = false
            // With no teasers, the container is notified while hasArticles is false and no list is
            // submitted.
            if (sortedTeasers.isEmpty()) {
                notifyContainer()
                return@launch
            } else {
                // The refresh indicator stops once there is something to show; notifyContainer is
                // called at the end of the load.
                stopRefreshing()
            }

            // Get the narrated articles, afresh on each load; each is taken once, even when
            // several teasers share its title
            narratedArticles.clear()
            try {
                // Only narrated articles whose title equals some teaser's title are kept.
                val narratedArticleList = audioRepository.getNarratedArticles(customerId, regionId)

                narratedArticleList.forEach { narratedArticle ->
                    teasers.forEach { teaserTitle ->
                        if (narratedArticle.title == teaserTitle.title && narratedArticle !in narratedArticles) {
                            narratedArticles.add(narratedArticle)
                        }
                    }
                }

                if (narratedArticles.isNotEmpty()) {
                    // hasArticles becomes true here even if the filters below leave no teaser
                    // items.
                    adapter?.setNarratedArticles(narratedArticles)
                    hasArticles = true
                }
            } catch (e: Throwable) {
                // Continue with the teasers alone
            }

            // The logic here, is that we add every teaser to the items we display, which then is passed on to our adapter,
            // unless excludeNarratedArticles or excludeNonNarratedArticles is true.
            // If excludeNarratedArticles is true our list will contain all non narrated articles.
            // The list is filled afresh on each load.

            teaserItems.clear()
            // Each teaser is kept, dropped or matched according to the flags;
            // excludeNarratedArticles wins when both flags are set.
            teasers.forEach {

                if (moduleConfiguration.excludeNarratedArticles) {
                    // Because excludeNarratedArticles is true, we subtract all teasers, who has an article with the same title in the narratedArticles list
                    if (narratedArticles.any { n -> n.title == it.title }) {
                        // If there exists a narrated article, that already has the same title as the teaser, we should not include the teaser in our list
                    } else {
                        teaserItems.add(it)
                    }
                } else if (moduleConfiguration.excludeNonNarratedArticles) {
                    // Because excludeNonNarratedArticles is true, we are only interested in articles from teasers, that has an equivalent in the narratedArticles list
                    if (teaserItems.any { tt -> tt.title == it.title }) {
                        // If there exists a teaser, that already has the same title as the narrated article, we should not include the narrated article in our list, this time
                    } else {
                        // Adds the teaser once for each narrated article with its title. For
                        // example, teasers A, A, B with one narrated A give [A]: the second A is
                        // skipped above, and B has no match.
                        narratedArticles.forEach {n ->
                            if (it.title == n.title) {
                                teaserItems.add(it)
                            }
                        }
                    }
                } else {
                    teaserItems.add(it)
                }
            }

            // When filtering leaves nothing, no list is submitted and hasArticles keeps the value
            // from the narrated step.
            if (teaserItems.isNotEmpty()) {
                // teaserLimit is applied after filtering. For example, 8 matching teasers with a
                // limit of 5 shows the first 5 in sorted order.
                adapter?.submitList(teaserItems.take(limit))
                hasArticles = true
            }

            // Called whether or not any items were submitted.
            notifyContainer()
        }
    }

    /**
     * Only for non-empty text: sets the configured size and optional font, then sets the margins.
     * The left margin is the configured leftMargin, the top and right margins are kept, and the
     * bottom margin is marginBelowTitle. Any exception, such as a ClassCastException from the cast
     * below, is logged and skips the remaining steps.
     */
    private fun applyTitleStyling(context: Context, titleView: TextView?) {
        if (titleView != null) {
            try {
                if (titleView.text != null) {
                    if (titleView.text.isNotEmpty()) {
                        titleView.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                        moduleConfiguration.moduleTitleFont?.also {
                            if (it.isNotEmpty()) {
                                LocalFonts().applyLocalFont(context, it, titleView)
                            }
                        }
                        val viewTopMargin = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        val viewBottomMargin = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)

                        val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
                        params.setMargins(
                            getTitleLeftMargin(titleView),
                            viewTopMargin,
                            (titleView.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                            viewBottomMargin
                        )
                        titleView.layoutParams = params
                    }
                }
            } catch (e: Exception) {
                Logging.debug(this, "Parsing custom title error article teaser module")
            }
        }
    }

    /**
     * The same pixel value createViewHolder passes to the snap helper.
     */
    private fun getTitleLeftMargin(titleView: View): Int {
        return transformationDisplay.toPixels(moduleConfiguration.leftMargin)
    }

    private fun applyTitleColor(titleView: TextView?) {
        if (titleView != null) {
            try {
                // A color string that can't be parsed is logged and leaves the text color
                // unchanged.
                titleView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.debug(this, "Parsing error custom title color module called $tag")
            }
        }
    }

    /**
     * Changes only the top margin to marginAboveTitle and keeps the other three margins. Only a
     * NumberFormatException is caught and logged.
     */
    private fun applyModuleMargins(containerView: View) {
        try {
            val viewTopMargin = transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            containerView.setLayoutParams(
                (containerView.getLayoutParams() as ViewGroup.MarginLayoutParams).apply {
                    setMargins(
                        (containerView.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                        viewTopMargin,
                        (containerView.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        (containerView.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                    )
                })
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error article teaser module")
        }
    }

    /**
     * Plays the whole narratedArticles list from the latest load, starting from the given item.
     */
    private fun playProvisionalAudio(item: ProvisionalItem) {
        audioPlayerManager.playArticles(narratedArticles, item, AudioTrackingSource.FrontPage, dialogHelper)
    }

    // ArticleInteractionListener is listening for clicks on articles
    override fun onArticleClick(narratedArticle: NarratedArticle, provisional: ProvisionalItem?) {
        // Tracked before the coroutine starts, so the action is recorded even if playback fails.
        trackModuleAction(moduleConfiguration.moduleTitle)
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            audioPlayerManager.playArticle(narratedArticle, provisional, AudioTrackingSource.FrontPage, dialogHelper, true)
        }
    }

    //ArticleInteractionListener is listening for clicks on teasers
    override fun onTeaserClick(position: Int, item: Teaser) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // Opens currentItem at the clicked teaser's articleId, with loading shown until the call
        // returns; currentItem and dialogHelper must be non-null.
        fragmentLifecycleScope.launch {
            showLoading()

            openCatalogHelper.openProvisionalOrDownload(
                PublicationTrackingSource.ArticleTeaser,
                currentItem!!, dialogHelper!!, articleRefID = item.articleId
            )

            hideLoading()
        }
    }

    /**
     * The inflated layout must give the RecyclerView a LinearLayoutManager, or the cast below
     * throws. The snap helper gets the configured leftMargin in pixels.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ProvisionalViewHolder {
        val view = layoutInflater.inflate(R.layout.module_article_teaser, parent, false)
        val viewHolder = ProvisionalViewHolder(view)
        (viewHolder.recyclerView.layoutManager as LinearLayoutManager).setInitialPrefetchItemCount(4)
        viewHolder.recyclerView.setHasFixedSize(true)
        addDecorations(viewHolder.recyclerView)
        val screenWidth = transformationDisplay.toPixels(moduleConfiguration.leftMargin)
        VLModuleSnapHelper(screenWidth).attachToRecyclerView(viewHolder.recyclerView)
        return viewHolder
    }

    /**
     * Shows the refresh indicator before loading. loadTeasers stops it on a fetch failure or once
     * teasers are found.
     */
    override fun onEnter() {
        showRefreshing()
        Logging.debug(this, "show refresh article teaser")
        loadTeasers()
    }

    /**
     * A module hidden on the device never asks for a reload; otherwise the answer is hasArticles
     * from the latest load.
     */
    override fun isReloadPending(): Boolean {
        return if (isHiddenOnDevice()) {
            false
        } else {
            hasArticles
        }
    }

    override
    /**
     * Each reload replaces the adapter, dropping the previous list. loadTeasers returns after
     * launching its coroutine, so needsSwipeToRefresh runs before loading finishes.
     */
    suspend fun reload() {
        adapter = ArticleTeaserAdapter(this, moduleConfiguration)
        loadTeasers()

        needsSwipeToRefresh(true)
    }

    override
    /**
     * Refresh is supported only when the titles come from the region configuration.
     */
    fun supportsRefresh(): Boolean {
        return moduleConfiguration.titles == null
    }

    /**
     * Returns spanCount, which is 5.
     */
    override val viewType: Int get() {
        return spanCount
    }

    override fun onViewAttached(holder: ProvisionalViewHolder) {
    }

    override fun onViewDetached(holder: ProvisionalViewHolder) {
    }

    companion object
}
