package dk.velrotor.newest_issue

import android.view.LayoutInflater
import android.view.ViewGroup
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.load
import com.velrotor.reader.base.view.CheckModuleTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The newest issue of each configured title (or of the region's titles), newest first: the first
 * one with its cover, title and date; below it the others, or, for a single title, its section
 * front pages. A tap opens or downloads the issue, a front page opens it on that page. Swiping the
 * list loads them again.
 */
class NewestIssueModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
    private val databaseHelper: DatabaseHelper,
) : VLModule<NewestIssueViewHolder, NewestIssueModuleConfiguration>(),
    ProvisionalItemAdapter.ItemInteractionListener,
    SectionFrontPageAdapter.SectionInteractionListener {

    lateinit var preferences: UserPreferences

    /**
     * Written on an IO thread and read when binding on the main thread, so each new list is seen
     * whole.
     */
    @Volatile
    private var items: List<ProvisionalItem> = emptyList()
    private var openJob: Job? = null

    override val viewType: Int
        get() = 1

    override suspend fun reload() {
        loadNewestIssues()
        needsSwipeToRefresh(true)
    }

    override fun onEnter() {
        showRefreshing()
        // Loads off the main thread; stopRefreshing also runs after the early return when no
        // titles are set.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            loadNewestIssues()
            stopRefreshing()
        }
    }

    /**
     * A title whose newest issue can't be had is left out; with none the module is not shown.
     */
    private suspend fun loadNewestIssues() {
        // Configured titles win over the region's; with neither, the old items stay and no refresh
        // is asked for.
        val titles = moduleConfiguration.titles ?: regionConfiguration?.listOfTitles ?: return
        // Fetched one title at a time, so a failing title only drops its own issues. With titles A
        // and B where B fails, only A's issues are shown.
        items = titles.flatMap { title ->
            runCatching { kioskRepository.getProvisional(arrayOf(title)).provisionalItems }.getOrDefault(emptyList())
        }.sortedByDescending { it.publicationDate }
        // Marks the shown row as changed, so the list binds it again with the new issues.
        requestRefresh()
    }

    override fun isReloadPending(): Boolean = !isHiddenOnDevice() && items.isNotEmpty()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): NewestIssueViewHolder =
        NewestIssueViewHolder(inflater.inflate(R.layout.module_newest_issue, parent, false))

    override fun bindViewHolder(holder: NewestIssueViewHolder, position: Int) {
        // Nothing is bound until at least one issue has loaded.
        val newest = items.firstOrNull() ?: return
        CheckModuleTitle().setTitle(moduleConfiguration.moduleTitle, holder.getTitleText())
        holder.getSubtitleText()?.text = newest.title
        holder.getDateText()?.text = newest.formattedPublicationDateDetailed
        holder.getCoverImage()?.let { cover ->
            newest.getSmallestFrontPage()?.let { cover.setAspectRatio(it.width, it.height) }
            cover.load(newest.coverImageUrl) { placeholder(NewestIssueIdRes.placeholder) }
        }
        holder.getContentLayout()?.setOnClickListener { open(newest, 0) }
        // Several issues list the other issues below the first; a single issue lists its section
        // front pages instead.
        holder.getRecyclerView()?.adapter = if (items.size > 1) {
            ProvisionalItemAdapter(this).apply { submitList(items.drop(1)) }
        } else {
            // The cover is the first section's front page, so that one is listed only when asked.
            SectionFrontPageAdapter(this).apply {
                submitList(if (moduleConfiguration.showFirstSection) newest.frontPages else newest.frontPages.drop(1))
            }
        }
    }

    override fun onItemClicked(position: Int, item: ProvisionalItem) {
        open(item, 0)
    }

    override fun onItemClicked(position: Int, item: ProvisionalSectionFrontPage) {
        // Front pages are listed only for a single issue, so a tapped one always belongs to the
        // first item.
        items.firstOrNull()?.let { open(it, item.pageNumber) }
    }

    override fun onImageLoaded() {}

    /** One issue opens at a time; taps while it opens are ignored. */
    private fun open(item: ProvisionalItem, page: Int) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // Tracking runs before this check, so ignored taps are tracked as well.
        if (openJob?.isActive == true) {
            return
        }
        openJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.NewestIssue, item, dialogHelper, page)
            hideLoading()
        }
    }

    override fun onViewAttached(holder: NewestIssueViewHolder) {}

    override fun onViewDetached(holder: NewestIssueViewHolder) {}
}
