/*
 * Shows a horizontal list of section front pages from a provisional issue and opens the chosen
 * page. On reload or when the module is entered, SectionModule picks a list of titles, fetches
 * provisional data from KioskRepository, keeps the first item and sends its front pages to a
 * SectionFrontPageAdapter. The adapter reports clicks back through OnFrontPageClicked, which hands
 * the stored item and page number to OpenCatalogHelper. Binding attaches the shared adapter to the
 * holder's RecyclerView and styles the title, margins and background from the module
 * configuration. reload must build the adapter before any fetch can fill it; on a tablet with
 * disableAutoHide, no adapter is built and onEnter fetches nothing.
 */
package dk.velrotor.section

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SectionModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<SectionModuleViewHolder, SectionModuleConfiguration>(), SectionFrontPageAdapter.OnFrontPageClickListener {
    /**
     * Built only by reload, so it stays null in the deferred tablet case; submitList calls then do
     * nothing and holders bind a null adapter.
     */
    private var adapter: SectionFrontPageAdapter? = null
    private val transformationDisplay = TransformationUnitDisplay()
    private val moduleTitleChecker = CheckModuleTitle()
    private val tag = SectionModule::class.java.simpleName
    lateinit var provisionalItem: ProvisionalKt.ProvisionalItem;

    /**
     * Set once by reload and never cleared, so after that reload onEnter skips every later fetch.
     */
    private var deferSetup: Boolean = false
    /**
     * Holds the running open-page coroutine so onFrontPageClicked can ignore taps while one is
     * still active.
     */
    private var itemJob: Job? = null
    private var itemLimit: Int = 10

    /**
     * Returns itemLimit, which is 10 and is not reassigned anywhere in this class.
     */
    override val viewType: Int
        get() = itemLimit

    override suspend fun reload() {
        if (Screen.isTablet() && moduleConfiguration.disableAutoHide) {
            deferSetup = true
        } else {
            adapter = SectionFrontPageAdapter(this, moduleConfiguration)
            getSectionsFrontpageItems()
        }
    }

    private suspend fun getSectionsFrontpageItems() {
        // The module's own titles win over the region's; if both are null the fetch stops after a
        // debug log.
        val listOfTitles =
            (moduleConfiguration.titles ?:( regionConfiguration?.listOfTitles ?: run {
                Logging.debug(this, "SectionModule failed to setup with this configuration: $moduleConfiguration")
                return
            }))

        val provisional: ProvisionalKt
        // Any failure ends the fetch with no log, and the adapter keeps whatever list it already
        // had.
        try {
            provisional = kioskRepository.getProvisional(listOfTitles.toTypedArray())
        } catch (e: Throwable) {
            return
        }

        val provisionalItems = provisional.provisionalItems
        if (provisionalItems == null || provisionalItems.isEmpty()){
            Logging.debug(this, "SectionModule failed to setup because the provisionalItems are null or empty.")
            return
        }
        // Only the first provisional item is used; onFrontPageClicked later reads this lateinit
        // property, so a click before a successful fetch would throw.
        provisionalItem = provisionalItems.first()

        // Either way, at least two front pages are needed before anything is shown. For example,
        // three front pages give a list of three with showFirstSection on, or the last two with it
        // off; one front page shows nothing in both modes.
        if (moduleConfiguration.showFirstSection) {
            if (provisionalItem.frontPages.size > 1) {
                adapter?.submitList(provisionalItem.frontPages)
                requestReload()
            }
        } else {
            val frontPages: MutableList<ProvisionalSectionFrontPage> =
                provisionalItem.frontPages.toMutableList()
            // The first front page is dropped when showFirstSection is off; an issue with no
            // front pages has none to drop.
            frontPages.removeFirstOrNull()

            if ( frontPages.size > 0){
             adapter?.submitList( frontPages)
             requestReload()
            }

        }
    }

    /**
     * Does nothing when the view has no text at this point, so it must run after the title check
     * in bindViewHolder. It sets the text size and optional font, then replaces the left, top and
     * bottom margins with configured values converted from dp to px while keeping the existing
     * right margin. Any exception, including a cast failure when the layout params are not
     * MarginLayoutParams, is only logged.
     */
    private fun applyTitleLayout(context: Context, textView: TextView?) {
        if (textView != null) {
            try {
                if (!textView.getText().isNullOrEmpty()) {
                    moduleConfiguration.moduleTitleSize
                    textView.setTextSize(moduleConfiguration.moduleTitleSize.toFloat())
                    if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                        val localFonts = LocalFonts()
                        localFonts.applyLocalFont(
                            context,
                            moduleConfiguration.moduleTitleFont!!,
                            textView
                        )
                    }
                    val defaultTitleMarginTop =textView.getLayoutParams() as? ViewGroup.MarginLayoutParams
                    val defaultTitleMarginBottom=textView.getLayoutParams() as? ViewGroup.MarginLayoutParams
                    val defaultTitleMarginLeft=textView.getLayoutParams() as? ViewGroup.MarginLayoutParams

                    val  bottom=moduleConfiguration.marginBelowTitle
                    val marginBelowTitlePx =transformationDisplay.dpToPx(bottom)
                    val top =moduleConfiguration.marginAboveTitle
                    val marginAboveTitle =transformationDisplay.dpToPx(top)

                    // Changes the existing params object in place; setLayoutParams then asks the
                    // view to lay out again.
                    val titleMargins=textView.getLayoutParams() as ViewGroup.MarginLayoutParams
                    titleMargins.setMargins(
                        //left
                        getLeftMarginPx(textView),
                        //top
                        marginAboveTitle,
                        //right

                        (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        //bottom
                        marginBelowTitlePx
                    )
                    textView.setLayoutParams(titleMargins)
                }
            } catch (e: Exception) {
                Logging.debug(this, "Parsing custom title error section module")
            }
        }
    }

    private fun applyTitleColor(textView: TextView?) {
        if (textView != null) {
            try {
                // A malformed or missing color string throws; the exception is logged and the text
                // keeps its previous color.
                textView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.debug(this, "Parsing error custom title color module called " + tag)
            }
        }
    }

    /**
     * Replaces only the container's top margin with marginAboveTitle in px and keeps the other
     * three sides as they were.
     */
    private fun applyMarginAboveTitle(container: View) {
        try {
            val oldMargin = container.layoutParams as? ViewGroup.MarginLayoutParams
            val top =moduleConfiguration.marginAboveTitle
            val marginAboveTitle =transformationDisplay.dpToPx(top)
            val titleLayoutParams: ViewGroup.MarginLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
            titleLayoutParams.setMargins(
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin?: 0,
                marginAboveTitle,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?: 0)
            container.layoutParams = titleLayoutParams
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error section module")
        }
    }

    /**
     * The result depends only on the configured leftMargin in dp; the view's current left margin
     * is not used.
     */
    private fun getLeftMarginPx(textView: TextView): Int {
        val margin = textView.layoutParams as ViewGroup.MarginLayoutParams
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * Starts a new fetch on every entry unless setup was deferred, so the list is refreshed each
     * time the module is entered.
     */
    override fun onEnter() {
        if (deferSetup) {
            return
        }
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            getSectionsFrontpageItems()
        }
    }

    override fun onFrontPageClicked(item: ProvisionalSectionFrontPage) {
        // Tracking runs on every tap, including taps ignored by the guard below.
        trackModuleAction(moduleConfiguration.moduleTitle)
        // Only click once
        if (itemJob?.isActive != true) {
            // Needs provisionalItem to have been set by a successful fetch and dialogHelper to be
            // non-null. Loading is shown for the whole time it takes to open or download the page.
            itemJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(
                    PublicationTrackingSource.Section,
                    provisionalItem, dialogHelper!!, item.pageNumber)
                hideLoading()
            }
        }
    }

    override fun bindViewHolder(holder: SectionModuleViewHolder, position: Int) {
        // Every holder shares the same adapter instance, so a list submitted later shows up in
        // views that are already bound.
        holder.recyclerView.adapter = adapter
        holder.container?.let { applyMarginAboveTitle(it) }
        moduleTitleChecker.check(moduleConfiguration.moduleTitle, holder.titleView)
        val context = holder.view.context
        applyTitleLayout(context, holder.titleView)
        applyTitleColor(holder.titleView)
        // A bad color string is logged and the container keeps its previous background; the
        // container must be non-null whenever a color is configured.
        if ( !moduleConfiguration.moduleBackgroundColor.isNullOrEmpty() ) {
            try {
                holder.container!!.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "Parsing color error section module")
            }
        }
    }

    /**
     * Inflates the module layout and prepares its [RecyclerView][androidx.recyclerview.widget.RecyclerView].
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): SectionModuleViewHolder {
        return layoutInflater.inflate(SectionLayoutIds.sectionModule, parent, false).let { view ->
            SectionModuleViewHolder(view).apply {
               // Tells the RecyclerView that content changes do not change its own size, so it can
               // skip a full layout pass on updates.
               recyclerView.setHasFixedSize(true)
                addDecorations(recyclerView)
            }
        }
    }
    override fun onViewDetached(holder: SectionModuleViewHolder) {
    }
    override fun onViewAttached(holder: SectionModuleViewHolder) {
    }
}
