/*
 * Shows one demo publication as a card in a module list. Binding resolves a title and fetches the
 * matching provisional through the kiosk repository. On success it loads the cover with Glide and
 * styles the title, margins and background on the main thread. Clicking the card tracks the action
 * and passes the provisional to the catalog helper to open or download it. The fetched item and
 * the Rx subscription are kept in fields that the fetch callback, the click handler and detach all
 * share. reload must run before the first bind, because binding reads the lateinit appResources.
 */
package dk.velrotor.demo

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Collaborators come in through the constructor. moduleConfiguration, fragmentLifecycleScope,
 * dialogHelper and the loading and tracking helpers are used from the VLModule base.
 */
class DemoModule(
    private val openCatalogHelper: OpenCatalogHelper,
    private val kioskRepository: KioskRepository
) : VLModule<DemoModuleViewHolder, DemoModuleConfiguration>() {

    companion object {
        const val VIEW_TYPE = 0x11
    }

    /**
     * Class name used as the tag in every log message of this module.
     */
    private val simpleName = DemoModule::class.java.simpleName
    /**
     * Subscription of the latest demo fetch. Each bind overwrites it, and onViewDetached disposes
     * it to stop further callbacks of that fetch.
     */
    private var disposable: Disposable? = null
    private val transformationUnitDisplay = TransformationUnitDisplay()
    override val viewType: Int = VIEW_TYPE
    private lateinit var appResources: AppResources
    /**
     * Last fetched demo item, written by the fetch callback and read by the main-thread block and
     * the click handler. Those therefore use whichever item was fetched last.
     */
    private var provisionalItem: ProvisionalKt.ProvisionalItem? = null
    /**
     * Nothing happens on attach; fetching starts in bindViewHolder.
     */
    override fun onViewAttached(holder: DemoModuleViewHolder) = Unit

    override fun onViewDetached(holder: DemoModuleViewHolder) {
        disposable?.dispose()
    }

    /**
     * Converts the configured leftMargin to pixels, using the same display conversion as the other
     * margins.
     */
    private fun calculateMarginLeft(view: View): Int {
        return transformationUnitDisplay.toPixels(fromWidth = moduleConfiguration.leftMargin)
    }

    /**
     * Text and color are set only when a title is configured. Size, font and margins are set only
     * when the view ends up with text.
     */
    private fun setupTitle(holder: DemoModuleViewHolder) {
        val moduleTitle = moduleConfiguration.moduleTitle
        val titleTextView = holder.titleView

        // setup the custom module title
        if (moduleConfiguration.moduleTitle.isNullOrEmpty()) {
        } else {
            // The title is made visible only here, so with no configured title the view keeps its
            // layout visibility.
            titleTextView?.visibility = View.VISIBLE
            titleTextView?.text = moduleTitle
            // An empty or malformed color is logged and the title keeps the layout's color.
            try {
                titleTextView?.setTextColor(
                    Color.parseColor(
                        moduleConfiguration.moduleTitleColor
                    )
                )
            } catch (e: Exception) {
                Logging.debug(this, "parsing color error $simpleName")
            }
        }


        // Any exception below is logged and leaves the remaining styling undone. This includes a
        // layout whose params are not MarginLayoutParams, which fails at the cast further down.
        if (titleTextView != null) {
            try {
                // set the text size
                if (!titleTextView.text.isNullOrEmpty()) {
                    // moduleTitleSize is applied in scaled pixels, the unit TextView.textSize
                    // uses.
                    titleTextView.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                    // set the custom font
                    if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                        LocalFonts().applyLocalFont(
                            context = titleTextView.context,
                            localFontName = moduleConfiguration.moduleTitleFont!!,
                            title = titleTextView
                        )
                    }
                    // setup the margins
                    var topMargin = 0
                    // Top, right and left keep the layout's current values, or 0 when the params
                    // carry no margins.
                    if ((titleTextView.layoutParams as? ViewGroup.MarginLayoutParams) != null) {
                        topMargin =
                            (titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin!!
                    }

                    var rightMargin = 0
                    if ((titleTextView.layoutParams as? ViewGroup.MarginLayoutParams) != null) {
                        rightMargin =
                            (titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin!!
                    }

                    var bottomMargin = 0
                    // Only the bottom margin comes from configuration. With no marginBelowTitle it
                    // becomes 0 rather than keeping the layout value.
                    if (moduleConfiguration.marginBelowTitle != null) {
                        bottomMargin =
                            transformationUnitDisplay.toPixels(
                                fromWidth = moduleConfiguration.marginBelowTitle
                            )
                    }

                    var leftMargin = 0
                    if ((titleTextView.layoutParams as? ViewGroup.MarginLayoutParams) != null) {
                        leftMargin =
                            (titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin!!
                    }

                    val titleLayoutParams = titleTextView.layoutParams as ViewGroup.MarginLayoutParams
                    // The left margin is always replaced by the configured value. For example, a
                    // layout left margin of 16px is overwritten by whatever leftMargin converts
                    // to.
                    titleLayoutParams.setMargins(
                        calculateMarginLeft(
                            titleTextView
                        ), topMargin, rightMargin, bottomMargin
                    )
                    // Reassigning the params makes the view request a new layout with the changed
                    // margins.
                    titleTextView.layoutParams = titleLayoutParams
                }
            } catch (e: Exception) {
                Logging.debug(this, "Parsing custom title error $simpleName")
            }
        }
    }

    /**
     * Resolves which title to fetch and starts the fetch. On success it fills the holder on the
     * main thread. The content container is hidden when no title can be found.
     */
    private fun getDemoPublication(holder: DemoModuleViewHolder) {

        val context = holder.view.context

        // Read on every bind, so appResources must already have been set by reload.
        val demoTitles = appResources.getString(R.string.demo_title)
        var title = moduleConfiguration.demoTitle

        val showBanner = moduleConfiguration.showBanner

        val demoModuleContainer = holder.contentLayout
        val demoParentContainer = holder.footerLayout

        // prefer the demo title of the module configuration, fall back to the global string
        if (!title.isNullOrEmpty()) {
            Logging.debug(this, "$simpleName getting global demo title: $title")
        } else {

            // title is empty on this branch, so the module is hidden exactly when the global
            // string is empty too.
            if (!title.isNullOrEmpty() || demoTitles.isEmpty()) {
                Logging.debug(this, "$simpleName failed to setup demo titles")
                demoModuleContainer.visibility = View.GONE
                return
            }
            title = demoTitles
            Logging.debug(this, "$simpleName getting global demo title: $title")
        }

        // The subscription is made from an IO coroutine. Which thread the repository emits on
        // depends on its own schedulers, so the view work below switches to Main explicitly.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            // fetch the demo publication by its title
            disposable = kioskRepository.getProvisionals(title!!).subscribe({ provisionalResponse ->
                this@DemoModule.provisionalItem = provisionalResponse.provisionalItems.first()

                if (provisionalItem != null) {
                    // A new scope that is not tied to the fragment runs the view updates on the
                    // main thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        // The cover's source data is cached on disk, demo_error shows until the
                        // image is ready, and the image cross-fades in over 400 ms.
                        Glide.with(context)
                            .load(provisionalItem!!.coverImageUrl)
                            .apply(
                                RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .placeholder(R.drawable.demo_error)
                                    .priority(Priority.NORMAL)
                            )
                            .transition(DrawableTransitionOptions().crossFade(400))
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    Logging.debug(this, "$simpleName failed to load publication image")

                                    // Returning false lets Glide go on handling the failure on the
                                    // target itself.
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Banner visibility is decided only when the cover arrives, so
                                    // a failed cover load leaves the ad container in its layout
                                    // state.
                                    if (showBanner) {
                                        holder.adContainer?.visibility = View.VISIBLE
                                    } else {
                                        holder.adContainer?.visibility = View.GONE
                                    }

                                    return false
                                }
                            })
                            .into(holder.imageView!!)

                        // The image view is capped at the pixel size of the largest front page.
                        holder.imageView?.maxWidth = provisionalItem!!.largestFrontPage!!.width
                        holder.imageView?.maxHeight = provisionalItem!!.largestFrontPage!!.height

                        // Title and margins are styled only after a successful fetch with an item.
                        // Otherwise they stay at their layout defaults.
                        setupTitle(holder)
                        applyItemMargins(view = demoModuleContainer)

                        // The footer background is set only for a non-empty color; a malformed
                        // color is logged and ignored.
                        if (moduleConfiguration.moduleBackgroundColor != null && moduleConfiguration.moduleBackgroundColor!!.isNotEmpty()) {
                            try {
                                demoParentContainer?.setBackgroundColor(
                                    Color.parseColor(
                                        moduleConfiguration.moduleBackgroundColor
                                    )
                                )
                            } catch (e: IllegalArgumentException) {
                                Logging.debug(this, "parsing color error $simpleName")
                            }
                        }

                        // open the demo publication on click
                        holder.contentLayout.setOnClickListener {
                            trackModuleAction(moduleConfiguration.moduleTitle)

                            // Launched in fragmentLifecycleScope because handleDemoCardClick
                            // suspends.
                            fragmentLifecycleScope.launch {
                                handleDemoCardClick(provisionalItem!!)
                            }
                        }
                    }
                }
                // Runs as soon as the main-thread block has been launched, not after it finishes.
                // The container is therefore notified before the views are filled.
                notifyContainer()
            }, {
                // Repository errors are only logged, and the module stays as the layout left it.
                Logging.debug(this, "$simpleName failed to load demo title")
            })
        }
    }

    /**
     * If the open-or-download call throws, hideLoading is not reached and the loading state stays
     * shown.
     */
    private suspend fun handleDemoCardClick(demoProvisional: ProvisionalKt.ProvisionalItem?) {
        showLoading()
        // Always opens at page 0 with no article or search context, and tracks the source as
        // Other.
        openCatalogHelper.openProvisionalOrDownload(
            publicationTrackingSource = PublicationTrackingSource.Other,
            provisional = demoProvisional!!,
            dialogHelper = dialogHelper!!,
            page = 0,
            articleRefID = null,
            searchResultSet = null
        )
        hideLoading()
    }

    /**
     * appResources is lateinit, so reload must run before any bind reads it.
     */
    override suspend fun reload() {
        super.reload()
        appResources = ContextHolder.getInstance().getAppResources();
        // Requested only after appResources is set, so the rebind that follows can read it.
        requestReload()
    }

    /**
     * Replaces only the top margin of the content container with marginAboveTitle in pixels. The
     * other three margins keep their layout values.
     */
    private fun applyItemMargins(view: View) {
        try {
            if ((view.layoutParams as? ViewGroup.MarginLayoutParams) != null) {
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
            }
            if (moduleConfiguration.marginAboveTitle != null) moduleConfiguration.marginAboveTitle else (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
            // Example: if marginAboveTitle converts to 24, the top margin becomes 24px whatever
            // the layout had.
            val topMargin =
                transformationUnitDisplay.toPixels(fromWidth = moduleConfiguration.marginAboveTitle)
            val rightMargin =
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin =
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            val leftMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                leftMargin,
                topMargin,
                rightMargin,
                bottomMargin
            )
            // Assigning the params back makes the view pick up the changed margins and lay out
            // again.
            view.layoutParams = view.layoutParams

        } catch (e: NumberFormatException) {
            // Only NumberFormatException is caught here. Other failures, such as params that are
            // not MarginLayoutParams, propagate to the caller.
            Logging.debug(this, "Parsing itemMargin error $simpleName")
        }
    }

    /**
     * The holder wraps a freshly inflated demo_module layout that is not attached to parent,
     * because attachToRoot is false.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): DemoModuleViewHolder =
        layoutInflater.inflate(
            R.layout.demo_module,
            parent,
            false
        ).run {
            DemoModuleViewHolder(this)
        }

    /**
     * Each bind starts a new fetch, which replaces the stored subscription and item.
     */
    override fun bindViewHolder(holder: DemoModuleViewHolder, position: Int) {
        getDemoPublication(holder)
    }

}
