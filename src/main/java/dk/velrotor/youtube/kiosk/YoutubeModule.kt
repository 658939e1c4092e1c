/*
 * Shows YouTube items in a nested RecyclerView with a styled title and a see-more link. On bind it
 * parses stored content on an IO coroutine and optionally trims it to the configured limit. It
 * then switches to the main thread to set the adapter and apply the configured title text, size,
 * font, color, margins and background. reload runs the data loader, enables swipe-to-refresh and
 * requests a rebind. A see-more tap sets a shared-preferences flag, which each successful bind
 * resets to false.
 */
package dk.velrotor.youtube.kiosk

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import youtuberesources.LayoutResources
import youtuberesources.StringResources
import youtubedata.YoutubeAdapter
import youtubedata.YoutubeDataLoader
import youtubedata.YoutubeItemParser
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

open class YoutubeModule: VLModule<YoutubeModuleViewHolder, YoutubeModuleConfiguration>() {

    /**
     * Nothing shown changes spanCount from 4, so the view type is 4.
     */
    override val viewType: Int get() = spanCount

    private val tag: String = YoutubeModule::class.java.simpleName
    /**
     * Read from the ContextHolder singleton when the module is constructed, so that holder must
     * already be set up.
     */
    val appResources: AppResources = ContextHolder.instance.appResources
    private var spanCount = 4


    private val transformationDisplay = TransformationUnitDisplay()

    private val checkModuleTitle = CheckModuleTitle()

    /**
     * Every bind re-parses the stored content, so the reload requested after loading rebuilds the
     * list from the content as it is then.
     */
    override suspend fun reload() {
        YoutubeDataLoader(appResources).load()
        needsSwipeToRefresh(true)
        requestReload()
    }

    private fun bindTitle(
        viewHolder: YoutubeModuleViewHolder
    ) {
        // The title is only made visible and filled when configured; otherwise its visibility is
        // left as CheckModuleTitle or the layout set it.
        if (!moduleConfiguration.moduleTitle.isNullOrEmpty()) {
            viewHolder.titleView.visibility = View.VISIBLE
            viewHolder.titleView.text = moduleConfiguration.moduleTitle
        }
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()){
            // A malformed hex value is logged and the background stays unchanged.
            try {
                viewHolder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: NumberFormatException) {
                Logging.error(this@YoutubeModule,"parsing color error ArticleTeaserModule module")
            }
        }
    }

    private fun applyTitleStyle(context: Context, titleView: TextView?) {
        try {
            // Only a title that already holds text is styled; an empty title keeps its size, font
            // and margins.
            if (titleView != null && titleView.text != null && titleView.text.isNotEmpty()) {
                titleView.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                    LocalFonts().applyLocalFont(context,
                        moduleConfiguration.moduleTitleFont,
                        titleView)
                }
                val params = titleView.layoutParams
                // The existing top and right margins are kept, while left becomes the configured
                // leftMargin and bottom becomes marginBelowTitle, both converted by toPixels.
                val top = if (params is MarginLayoutParams) params.topMargin else 0
                val margin = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                // If the params are not MarginLayoutParams, the cast throws and the catch below
                // logs it, leaving the size and font already applied.
                val margins = titleView.layoutParams as MarginLayoutParams
                margins.setMargins(
                    getTitleLeftMargin(),
                    top,
                    if (titleView.layoutParams is MarginLayoutParams) (titleView.layoutParams as MarginLayoutParams).rightMargin else 0,
                    margin
                )
                // Reassigning the params makes the view lay out again with the new margins.
                titleView.layoutParams = margins

            }
        } catch (e: Exception) {
            Logging.error(this@YoutubeModule, "Parsing custom title error youtube module")
        }
    }

    /**
     * A missing or unparseable color is logged and the text color stays as it was.
     */
    private fun applyTitleColor(titleView: TextView?) {
        try {
            titleView?.setTextColor(Color.parseColor(
                moduleConfiguration.moduleTitleColor)
            )
        } catch (e: Exception) {
            Logging.error(this, "Parsing error custom title color module called $tag")
        }
    }

    private fun applyMarginAboveTitle(container: View) {
        try {
            val margin = transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            // Only the top margin is replaced with marginAboveTitle; left, right and bottom are
            // copied from the current params.
            val margins = container.layoutParams as MarginLayoutParams
            margins.setMargins(
                if (container.layoutParams is MarginLayoutParams) (container.layoutParams as MarginLayoutParams).leftMargin else 0,
                margin,
                if (container.layoutParams is MarginLayoutParams) (container.layoutParams as MarginLayoutParams).rightMargin else 0,
                if (container.layoutParams is MarginLayoutParams) (container.layoutParams as MarginLayoutParams).bottomMargin else 0
            )
            container.layoutParams = margins
        } catch (e: NumberFormatException) {
            Logging.error(this@YoutubeModule,"Parsing marginAboveTitle error youtube module")
        }
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): YoutubeModuleViewHolder = YoutubeModuleViewHolder(
        layoutInflater.inflate(LayoutResources.youtube_module, parent, false)
    )

    private fun getTitleLeftMargin(): Int = transformationDisplay.toPixels(moduleConfiguration.leftMargin)

    /**
     * Assigned only inside a successful bind, before the see-more listener that reads it is set.
     */
    lateinit var prefs: SharedPreferences
    override fun onViewAttached(viewHolder: YoutubeModuleViewHolder) {
    }

    override fun onViewDetached(viewHolder: YoutubeModuleViewHolder) {
    }

    override fun bindViewHolder(
        viewHolder: YoutubeModuleViewHolder,
        position: Int
    ) {

        // Items are parsed in the background; the views are bound on the main thread.
        fragmentLifecycleScope.launch(Dispatchers.IO){
            // When parsing yields null or an empty list, nothing is bound, so the adapter, title
            // styling and see-more link keep their earlier state.
            val data = YoutubeItemParser().parse(appResources.getString(StringResources.youtube_content))
            if (data != null && data.isNotEmpty()){

                var numberItems = data.size

                // numberItems ends up as the smaller of limit and size, so subList never runs past
                // the end. For example, limit 5 with 12 items shows 5, limit 5 with 3 items shows
                // 3, and limit 0 or less shows all.
                val adapter = if (moduleConfiguration.limit > 0){
                    numberItems = moduleConfiguration.limit
                    if (data.size < moduleConfiguration.limit) {
                        numberItems = data.size
                    }
                    YoutubeAdapter(viewHolder.containerView.context,data.subList(0,numberItems),false,moduleConfiguration)
                }else{
                    YoutubeAdapter(viewHolder.containerView.context,data,false,moduleConfiguration)
                }
                // Views may only be touched on the main thread, so all binding below runs after
                // switching back.
                withContext(Dispatchers.Main) {
                    viewHolder.recyclerView.adapter = adapter
                    viewHolder.seeMoreView.visibility = View.VISIBLE
                    // applyTitleStyle runs before bindTitle sets the text, so it styles only if
                    // the title already holds text at this point, from the layout,
                    // CheckModuleTitle or an earlier bind.
                    checkModuleTitle.check(
                        moduleConfiguration.moduleTitle,
                        viewHolder.titleView
                    )
                    applyTitleStyle(
                        viewHolder.containerView.context,
                        viewHolder.titleView
                    )
                    applyMarginAboveTitle(viewHolder.container)
                    applyTitleColor(viewHolder.titleView)
                    bindTitle(viewHolder)

                    prefs =
                        viewHolder.seeMoreView.context.getSharedPreferences("dk.velrotor.youtubeModule",
                            Context.MODE_PRIVATE)
                    // Reset on every successful bind so that an earlier tap does not leave the
                    // flag set.
                    prefs.edit().putBoolean("youtubeMoreVideos", false).apply()

                    viewHolder.seeMoreView.setOnClickListener {
                        // The tap is tracked under the module title before the flag is raised.
                        trackModuleAction(moduleConfiguration.moduleTitle)
                        // The main screen opens the YouTube tab when it sees the flag set.
                        prefs.edit().putBoolean("youtubeMoreVideos", true).apply()
                    }
                }

            }
        }




    }


}
