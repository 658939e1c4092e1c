/*
 * Shows an RSS live feed as a horizontally scrolling list inside a module screen and keeps it
 * current from two sources. On entering, the feed URL is fetched off the main thread and posted to
 * a LiveData that bindViewHolder observes. Attaching the view enqueues a periodic WorkManager job
 * that needs a network connection, and observes its state, copying whatever FeedCache holds into
 * the adapter on each change. Both paths pass through updateAdapter, which applies the optional
 * category filter. Detaching cancels the job, clears the cache and drops the request, so the next
 * attach starts a fresh one.
 */
package dk.velrotor.live_feed

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import cache.FeedCache
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import dk.velrotor.live_feed.job.LiveFeedWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Acts as its own adapter click listener. bindViewHolder must run before either observer delivers
 * data, since both read the adapter field that it sets.
 */
class LiveFeedModule(private val navigator: Navigator) :
    VLModule<LiveFeedModuleViewHolder, LiveFeedModuleConfiguration>(), LiveFeedAdapter.OnItemClickListener {

    private val tag = LiveFeedModule::class.java.simpleName
    /**
     * Rebuilt on every click in onItemClick, which must run before validateItem reads it.
     */
    private lateinit var liveFeedHelper: LiveFeedHelper
    /**
     * Replaced on each bindViewHolder. The observers read this field when they run, so they submit
     * to the newest adapter.
     */
    private lateinit var adapter: LiveFeedAdapter
    /**
     * Period in minutes for the worker. It is read only when scheduleWorker builds a new request,
     * so a change from reload does not affect a request already enqueued.
     */
    private var refreshInterval = 5L
    /**
     * Set from the parent in createViewHolder.
     */
    lateinit var context: Context
    /**
     * Not assigned in this class, so it must be set before the first click. onItemClick passes it
     * to LiveFeedHelper, and reading a lateinit before assignment throws.
     */
    lateinit var authenticateManager: AuthenticateManager
    /**
     * Holds the latest loaded feed. Clicks read its value with !!, so a click before the first
     * successful load throws.
     */
    private val liveFeedItems = MutableLiveData<List<FullRSS>>()
    /**
     * Non-null from scheduleWorker until a successful cancelWorker. Its id ties the observer and
     * the cancel to the same job.
     */
    private var workRequest: PeriodicWorkRequest? = null
    /**
     * Read only by viewType and never reassigned, so viewType is always 3, whatever span count is
     * configured.
     */
    private var columnCount = 3
    private val transformationDisplay: TransformationUnitDisplay = TransformationUnitDisplay()
    private val titleChecker: CheckModuleTitle = CheckModuleTitle()

    /**
     * The result is the configured side margin in pixels, the same for every view passed in.
     */
    private fun getViewMarginPx(view: View): Int {
        val marginUnitInDp =
            (view.layoutParams as ViewGroup.MarginLayoutParams)
        moduleConfiguration.sideMargin
        return transformationDisplay.dpToPx(moduleConfiguration.sideMargin)
    }

    /**
     * Set up background worker to show when there is new data
     */
    private fun registerWorkObserver() {
        Log.d("WORKER_RSS_FEED", "LiveFeedWorker listener is ready")
        // With no request held, nothing is observed. onViewAttached therefore calls
        // scheduleWorker first.
        workRequest?.let { request ->
            val currentId = request.id
            // The observer lives as long as fragmentLifecycleOwner and runs on every state change
            // of this request, not only when the work succeeds. Each call adds another observer.
            WorkManager.getInstance(ContextHolder.instance.context)
                .getWorkInfoByIdLiveData(currentId)
                .observe(fragmentLifecycleOwner, Observer { workInfo ->
                    val cachedItems = arrayListOf<FullRSS>()
                    val liveFeedCache = FeedCache.FeedCacheStore
                    // The cache is copied into a fresh list, so a later cache change or the clear
                    // in cancelWorker does not alter what was submitted.
                    cachedItems.addAll(liveFeedCache.getItems())
                    // An empty cache, as before the worker's first run, leaves both the list and
                    // the refresh indicator untouched.
                    if (cachedItems.isNotEmpty()) {
                        showRefreshing()
                        Log.d(
                            "WORKER_RSS_FEED",
                            "LiveFeedWorker prepare to update. List size " + liveFeedCache.getItems().size
                        )
                        // A null WorkInfo skips the submit, but refreshing is still stopped.
                        workInfo?.let {
                            Log.d(tag, "LiveFeedWorker New data is was fetch and submit the list")
                            updateAdapter(cachedItems, adapter)
                        }
                        stopRefreshing()
                    }
                })
        }
    }

    /**
     *  Update Adapter list based on category if configured
     */
    private fun updateAdapter(items: List<FullRSS>, adapter: LiveFeedAdapter) {
        // For example, category "Sport" keeps items whose category is "sport" or "SPORT", and
        // submits an empty list if none match. A null or empty category submits all items
        // unchanged.
        val selectCategory = moduleConfiguration.category
        if (!selectCategory.isNullOrEmpty()) {
            val filter = ArrayList<FullRSS>()
            items.forEach {
                if (it.category
                        .equals(moduleConfiguration.category, true)
                ) {
                    filter.add(it)
                }
            }
            adapter.submitList(filter)
        } else {
            adapter.submitList(items)
        }
    }

    /**
     * Re-attaching after a detach enqueues a new request with a new id and observes that one.
     */
    override fun onViewAttached(holder: LiveFeedModuleViewHolder) {
        scheduleWorker()
        registerWorkObserver()
    }

    /**
     * The fetch runs on the IO dispatcher in the fragment lifecycle scope, so it is cancelled with
     * that lifecycle. The showRefreshing here is ended by stopRefreshing in getLiveFeedItems.
     */
    override fun onEnter() {
        showRefreshing()
        Logging.debug(this, "show refresh LiveFeed teaser")
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            getLiveFeedItems()
        }
    }

    override fun onItemClick(item: FullRSS, position: Int) {
        trackModuleAction(moduleConfiguration.title)
        liveFeedHelper = LiveFeedHelper(null, authenticateManager)
        val configRSS = ContextHolder.instance.prefs.getBoolean(
            LiveFeedFeature.validateItems
        )
        // For example, app-wide true with module false gives false, and module null gives the
        // app-wide value. Whenever the module value is set, the result equals it.
        val isOverride = moduleConfiguration.validateItems
        // The module setting wins over the app-wide setting when it differs
        val shouldValidate = if (isOverride != null && isOverride != configRSS) isOverride else configRSS
        if (shouldValidate) {
            validateItem(item, position)
        } else {
            var openExternal =
                ContextHolder.instance.prefs.getBoolean(
                    LiveFeedFeature.openItemsExternally
                )
            // A module value, when set, replaces the app-wide openItemsExternally preference.
            moduleConfiguration.openItemsExternally?.let { openExternal = it }
            liveFeedHelper.handleItemClick(
                item,
                position,
                openExternal,
                false,
                "RSS Frontpage",
                liveFeedItems.value!!
            )
        }
    }

    /**
     * Builds and attaches a new adapter on every bind, then styles the title and container from
     * the configuration.
     */
    override fun bindViewHolder(holder: LiveFeedModuleViewHolder, position: Int) {
        adapter = LiveFeedAdapter(this, moduleConfiguration)

        val recyclerView = holder.recyclerView
        recyclerView.adapter = adapter

        titleChecker.checkTitle(moduleConfiguration.title, holder.titleView)
        val mContext = holder.view.context
        applyTitleStyle(mContext, holder.titleView)
        val container = holder.constLiveFeedModule
        applyAboveTitleMargin(container)
        applyTitleColor(holder.titleView)

        val columnCount = moduleConfiguration.spanCount

        // Any span count other than 1 gives a horizontal grid whose spans are rows, so 2 gives two
        // rows scrolling sideways. A span count of 1 gives a single horizontal row.
        if (columnCount != 1) {
            holder.recyclerView.layoutManager = GridLayoutManager(
                holder.recyclerView.context,
                moduleConfiguration.spanCount,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        } else {
            holder.recyclerView.layoutManager =
                LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        }

        val bgColor = moduleConfiguration.backgroundColor
        if (!bgColor.isNullOrEmpty()) {
            // A string that Color.parseColor cannot read is logged, and the background stays as
            // inflated.
            try {
                holder.constLiveFeedModule.setBackgroundColor(Color.parseColor(moduleConfiguration.backgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "parsing color error LiveFeed module")
            }
        }

        // Each bind registers another observer on this LiveData, tied to fragmentLifecycleOwner.
        // Null or empty values are ignored, so the list already shown stays.
        liveFeedItems.observe(fragmentLifecycleOwner, Observer
        {
            if (!it.isNullOrEmpty()) {
                // Submits a copy, so the adapter never holds the LiveData's own list instance.
                val snapshot = it.toList()
                updateAdapter(snapshot, adapter)
            }
        })
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): LiveFeedModuleViewHolder {
        val view = layoutInflater.inflate(LiveFeedLayouts.liveFeedModule, parent, false)
        context = parent.context
        // The cast on the next line expects the layout's RecyclerView to already carry a
        // LinearLayoutManager; GridLayoutManager also qualifies. Four items are prefetched when
        // this list is nested inside another RecyclerView.
        val holder = LiveFeedModuleViewHolder(view)
        (holder.recyclerView.layoutManager as LinearLayoutManager).initialPrefetchItemCount = 4
        addDecorations(holder.recyclerView)
        val marginUnitInDp = moduleConfiguration.sideMargin
        val marginUnitInPixel = transformationDisplay.dpToPx(marginUnitInDp)
        // The snap helper gets the side margin in pixels, the same value used for the title's left
        // margin.
        VLModuleSnapHelper(marginUnitInPixel).attachToRecyclerView(holder.recyclerView)
        return holder
    }

    /**
     * Relies on onItemClick having just set liveFeedHelper. Validation runs as a coroutine in the
     * fragment lifecycle scope and is cancelled with it.
     */
    private fun validateItem(rss: FullRSS, position: Int) {
        var openExternal =
            ContextHolder.instance.prefs.getBoolean(
                LiveFeedFeature.openItemsExternally
            )
        moduleConfiguration.openItemsExternally?.let { openExternal = it }
        fragmentLifecycleScope.launch {
            liveFeedHelper.validateLiveFeedItem(
                rss,
                position,
                openExternal,
                "RSS Frontpage",
                liveFeedItems.value!!
            )
        }
    }

    /**
     * Detaching stops background refreshes and empties the feed cache.
     */
    override fun onViewDetached(holder: LiveFeedModuleViewHolder) {
        cancelWorker()
    }

    override val viewType: Int get() {
        return columnCount
    }

    /**
     * Cancel Work Manager
     */
    private fun cancelWorker() {
        // If any step throws before the reset, workRequest stays set, and the next attach reuses
        // its id without enqueueing again.
        try {
            workRequest?.let {
                // Only the live feed request is cancelled, and only when one is held.
                WorkManager.getInstance(ContextHolder.instance.context).cancelWorkById(it.id)
            }
            Log.d("WORKER_RSS_FEED", "LiveFeedWorker successfully deDeAttach")
            FeedCache.FeedCacheStore.clear()
            // Clearing the reference lets the next onViewAttached schedule a new request.
            workRequest = null
        } catch (error: Exception) {
            Log.d("WORKER_RSS_FEED", "LiveFeedWorker  failed to deDeAttach")
        }
    }

    /**
     * Run background RSS Work Manager
     */
    private fun scheduleWorker() {
        // The input data is built on every call but used only when a new request is created.
        val data = Data.Builder()
        data.putString("URL_LIVE_FEED_SELECTED", moduleConfiguration.feedUrl)
        // With a request already held this does nothing, so repeated attaches do not enqueue
        // duplicates.
        if (workRequest == null) {
            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            // WorkManager raises periods below its 15-minute minimum, so the default 5 minutes
            // runs at most about every 15 minutes. The first run waits at least one minute and
            // needs a connected network.
            workRequest =
                PeriodicWorkRequestBuilder<LiveFeedWorker>(
                    refreshInterval,
                    TimeUnit.MINUTES,
                    refreshInterval * 2,
                    TimeUnit.MINUTES
                )
                    .setInputData(data.build())
                    .setInitialDelay(1, TimeUnit.MINUTES)
                    .setConstraints(constraints).build()
            Log.d("WORKER_RSS_FEED", "Create the rssWorker LiveFeedWorker")
            // enqueue does not use unique work, so the id kept in workRequest is the only handle
            // cancelWorker has.
            WorkManager.getInstance(ContextHolder.instance.context)
                .enqueue(workRequest!!)
            Log.d("WORKER_RSS_FEED", "LiveFeedWorker add the worker into WorkManager")
        }
    }

    override suspend fun reload() {
        ContextHolder.instance.prefs.getBoolean(LiveFeedFeature.reloadLiveFeed)
        // For example, a cacheDuration of 30 sets refreshInterval to 30, so the next request asks
        // for 30-minute periods. Values of 5 or less keep the current interval.
        if (cacheDuration > 5) {
            refreshInterval = cacheDuration
        }
        needsSwipeToRefresh(true)
        getLiveFeedItems()
    }

    private suspend fun getLiveFeedItems() {
        val rssFeedLink = moduleConfiguration.feedUrl
        val liveFeedRepo = LiveFeedRepository()
        // Without a feed URL it returns before posting, before stopping the refresh indicator and
        // before requesting a reload.
        if (rssFeedLink == null) return
        // Only IOException becomes null. Other exceptions propagate into the caller's coroutine.
        val items = try {
            liveFeedRepo.getLiveFeedItems(rssFeedLink)
        } catch (e: IOException) {
            null
        }
        // Posted, as the callers run off the main thread; a feed that could not be loaded posts
        // nothing, so the list shown stays.
        items?.let { liveFeedItems.postValue(it) }
        stopRefreshing()
        Logging.debug(this, "called livefeed")
        // requestReload runs only when no reload is already pending.
        if (!isReloadPending()) {
            requestReload()
        }
    }

    /**
     * Acts only when the title already has text, so checkTitle must run first, as it does in
     * bindViewHolder. Any exception stops the remaining steps and is logged, while steps already
     * done stay applied.
     */
    private fun applyTitleStyle(mContext: Context, titleView: TextView?) {
        try {
            if (titleView != null) {
                val title = titleView.text
                if (!title.isNullOrEmpty()) {
                    val fontSize = moduleConfiguration.titleFontSize
                    // setTextSize with a single float takes scaled pixels.
                    titleView.textSize = moduleConfiguration.titleFontSize
                        .toFloat()
                    val fontName = moduleConfiguration.titleFont
                    if (!fontName.isNullOrEmpty()) {
                        val fontProvider = LocalFonts()
                        fontProvider.applyLocalFont(
                            mContext,
                            moduleConfiguration.titleFont!!,
                            titleView
                        )
                    }
                    val topMarginPx =
                        (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                            ?: 0
                    val marginUnitInDp = moduleConfiguration.marginBelowTitle
                    val bottomMarginPx = transformationDisplay.dpToPx(marginUnitInDp)
                    val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
                    val leftAndRightMargin = getViewMarginPx(
                        titleView
                    )
                    // Left becomes the side margin and bottom the marginBelowTitle value, while
                    // top and right keep their current values.
                    params.setMargins(
                        leftAndRightMargin,
                        topMarginPx,
                        (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                            ?: 0,
                        bottomMarginPx
                    )
                    titleView.layoutParams = params
                }
            }
        } catch (error: Exception) {
            Logging.debug(this, "Parsing custom title error live feed model")
        }
    }

    /**
     * Any failure from Color.parseColor, such as a malformed string, is logged, and the title
     * keeps its current color.
     */
    private fun applyTitleColor(titleView: TextView?) {
        try {
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor(moduleConfiguration.titleColor))
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $tag")
        }
    }

    /**
     * Changes only the container's top margin and keeps the other three. Only
     * NumberFormatException is caught, so other exceptions reach bindViewHolder.
     */
    private fun applyAboveTitleMargin(container: View) {
        try {
            val marginUnitInDp = moduleConfiguration.marginAboveTitle
            val layoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
            val marginUnitInPixel = transformationDisplay.dpToPx(marginUnitInDp)
            layoutParams.setMargins(
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                marginUnitInPixel,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            container.layoutParams = layoutParams
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error live feed module")
        }
    }

    companion object {
        /**
         * Read once, when the class is first used, and shared by every instance, so later changes
         * to the preference are not seen for the life of the process.
         */
        private val cacheDuration =
            ContextHolder.instance.prefs.getLong(
                LiveFeedPrefs.cacheDuration
            )
    }
}
