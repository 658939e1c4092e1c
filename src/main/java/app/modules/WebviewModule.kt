/*
 * Shows a configurable WebView as a list module and routes its link clicks to outside handlers.
 * createViewHolder picks the inline or regular layout and records that choice. bindViewHolder then
 * styles the title, sizes the module, configures the WebView and loads its URL, so creation must
 * come before binding. The first page loads freely; once it finishes, a replacement client sends
 * every later navigation through handleUrl, which launches an activity or drops the link and never
 * lets the WebView navigate itself. A touch listener in the companion consumes drag moves while
 * scrolling is locked, which is the case for non-inline layouts.
 */
package app.modules

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.webkit.WebViewClientCompat
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.R

/**
 * The module is for creating an embedded [WebView][android.webkit.WebView].
 */
open class WebviewModule : VLModule<WebviewModuleHolder, WebviewModuleConfiguration>() {

    /**
     * Converts configured dimension values to pixels for the title and margin settings.
     */
    private val transformationUnitDisplay = TransformationUnitDisplay()

    private val checkModuleTitle = CheckModuleTitle()

    /**
     * store the last touched position by the user
     */
    private var lastTouchY: Float = 0.toFloat()

    private var lastTouchX: Float = 0.toFloat()

    /**
     * lock webview scroll
     */
    private
    /**
     * Read by handleTouch. When true, MOVE events are consumed so the WebView does not scroll;
     * configureWebView sets it to the inverse of inlineLayout.
     */
    var scrollLocked: Boolean = false

    /**
     * Returned unchanged by viewType.
     */
    private var moduleViewType = 9

    private val tag = WebviewModule::class.java.simpleName

    /**
     * Set from the configured URL in configureWebView, with null becoming an empty string. It must
     * be set before handleTouch or bindViewHolder reads it.
     */
    lateinit var mUrl : String

    /**
     * true when the module fills its container (inline layout)
     */
    private var inlineLayout: Boolean = false

    /**
     * Points at the WebView most recently passed to configureWebView.
     */
    lateinit var webView : WebView


    /**
     * Needs inlineLayout to be final already, because scrollLocked is derived from it. That is why
     * bindViewHolder calls this after createViewHolder has run.
     */
    private fun configureWebView(view: WebView) {
        if (moduleConfiguration.url == null) {
            moduleConfiguration.url.equals("")
        }

        webView = view

        // set the url to open
        mUrl = moduleConfiguration.url ?: ""

        // The layer type follows the hardwareAccelerated flag: a hardware layer when it is set,
        // otherwise a software layer.
        if (moduleConfiguration.hardwareAccelerated) {
            view.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
        } else {
            view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
        }

        // Unless the cache is disabled, the app cache is pointed at the application cache
        // directory, and file access is granted alongside it.
        if (!moduleConfiguration.disableCache) {
            // cache if is possible the web view
            val cacheDirPath = ContextHolder.getInstance().context.cacheDir.absolutePath
            view.settings.setAppCachePath(cacheDirPath)
            view.settings.setAppCacheEnabled(true)

            view.settings.allowFileAccess = true
        }

        // A non-inline module starts locked, so dragging over it does not scroll the page. An
        // inline one lets the WebView scroll.
        scrollLocked = !inlineLayout

        // manage the touch events over the webview
        view.setOnTouchListener { v, event -> handleTouch(this, view, v, event) }
    }

    /**
     * Replaces only the top margin with marginAboveTitle in pixels and keeps the left, right and
     * bottom margins. The view must have MarginLayoutParams. A NumberFormatException during
     * conversion is logged and leaves the margins unchanged.
     */
    private fun applyMarginAboveTitle(view: View) {
        try {
            val wrapMarginAboveTitle: Int = transformationUnitDisplay.toPixels(moduleConfiguration.marginAboveTitle)

            var marginAboveTitleParams: ViewGroup.MarginLayoutParams = view.layoutParams
                    as ViewGroup.MarginLayoutParams

            marginAboveTitleParams.setMargins((view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, wrapMarginAboveTitle, (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            view.layoutParams = marginAboveTitleParams
        } catch (e: NumberFormatException) {
            Logging.error(this@WebviewModule, "Parsing marginAboveTitle error webview module")
        }

    }

    /**
     * Returns the configured leftMargin converted to pixels, which applyTitleStyle uses as the
     * title's left margin. The cast requires the view to have MarginLayoutParams.
     */
    private fun computeSideMargin(view: View): Int {
        var sideMargin: Int
        val sideMarginParams: ViewGroup.MarginLayoutParams
        sideMarginParams = view.layoutParams as ViewGroup.MarginLayoutParams
        sideMargin = transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
        return sideMargin
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from the application context that handleUrl passes
     * in. The action is tracked under the module title before launching.
     */
    private fun openInBrowser(url: String?, context: Context) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Opens the URL in WebActivity with an empty title and with link handling left to that
     * activity's web view.
     */
    private fun openInWebActivity(url: String?, context: Context) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        val intent = WebActivity.createIntent(context, url, "")
        intent.putExtra("com.velrotor.reader.title", "")
        intent.putExtra("com.velrotor.reader.web_view_handles_links", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Order matters here. The title is checked before it is styled, and PageFinishedClient is
     * installed before the URL loads, so the first finished page switches link handling to
     * handleUrl.
     */
    override fun bindViewHolder(holder: WebviewModuleHolder, position: Int) {

        checkModuleTitle.check(this@WebviewModule.moduleConfiguration.moduleTitle, holder.view.findViewById(R.id.title))

        val context: Context = holder.view.context
        applyTitleStyle(context, holder.titleView)
        applyTitleColor(holder.titleView)

        // WebViewClient
        holder.webview.webViewClient = WebViewClientCompat()

        // a module configuration margin to above of title text
        applyMarginAboveTitle(holder.view)

        // JavaScript, file and content access are turned on for every bound WebView, whatever the
        // configuration says.
        val settings = holder.webview.settings
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true

        // fixed module height when the module is not inline
        if (!inlineLayout && moduleConfiguration.moduleHeight > 0) {
            holder.view.layoutParams.height = moduleConfiguration.moduleHeight
        }
        holder.webview.webViewClient = PageFinishedClient(holder, this)

        configureWebView(holder.webview)

        // A region-level webViewUrl takes priority over the module URL. Without either, an empty
        // string is loaded.
        val webViewUrl = regionConfiguration?.webViewUrl
        if (webViewUrl != null) {
            holder.webview.loadUrl(webViewUrl)
        } else {
            holder.webview.loadUrl(mUrl)
        }

    }

    /**
     * Besides inflating, this decides inlineLayout, which bindViewHolder and configureWebView
     * depend on later.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): WebviewModuleHolder {

        val view: View

        view = if (moduleConfiguration.fillContainer) {
            inlineLayout = true
            // inline layout
            layoutInflater.inflate(R.layout.module_webview_inline, parent, false)
        } else {
            // regular or big layout
            layoutInflater.inflate(R.layout.module_webview, parent, false)
        }

        // For a fill-container module that is not set to open internally, the configured URL is
        // launched in the browser as soon as the view is created, before any user action.
        if (inlineLayout && !moduleConfiguration.openInternally) {
            moduleConfiguration.url?.let {
                val context = parent.context
                openInBrowser(it, context)
            }
        }


        return WebviewModuleHolder(view)
    }

    /**
     * Leaves the first page load unintercepted. After it finishes, every later link goes through
     * handleUrl.
     */
    private class PageFinishedClient(
        private val holder: WebviewModuleHolder,
        private val module: WebviewModule,
    ) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            holder.webview.webViewClient = UrlOverrideClient(module)
        }

        private class UrlOverrideClient(
            private val module: WebviewModule,
        ) : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return module.handleUrl(url, module.moduleConfiguration.openInternally)
            }
        }

    }

    /**
     * Always returns true, so the WebView never loads a link itself. A non-empty
     * link_article_prefix acts as a filter: any URL that lacks it is dropped with nothing opened.
     * The remaining URLs are routed by prefix in order: vlinternal links, then the magazine share
     * scheme, then mailto, then WebActivity or the browser depending on openInternally. A missing
     * handler activity shows an error toast and is logged instead of crashing.
     */
    fun handleUrl(url: String, openInternally: Boolean): Boolean {
        val appContext = ContextHolder.getInstance().context
        val resources = ContextHolder.getInstance().appResources
        val magazineShareUrl = resources.getString(R.string.magazine_share_url)
        val linkArticlePrefix = resources.getString(R.string.link_article_prefix)
        if (linkArticlePrefix.isNotEmpty() &&
            !url.contains(linkArticlePrefix)
        ) {
            return true
        }
        try {
            if (url.startsWith("vlinternal://")) {
                val internalUri = Uri.parse(url)
                // Shadows the url parameter. A vlinternal link with no url or title query
                // parameter is dropped.
                val url = internalUri.getQueryParameter("url")
                val title = internalUri.getQueryParameter("title:")
                val goTo = internalUri.getQueryParameter("gototab:")
                if (url == null || title == null) {
                    return true
                }
                handleInternalLink(url, title, goTo)
            } else if (url.startsWith("$magazineShareUrl://")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                appContext.startActivity(intent)
            } else if (url.startsWith("mailto:")) {
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                appContext.startActivity(emailIntent)
            } else if (openInternally) {
                openInWebActivity(url, appContext)
            } else {
                openInBrowser(url, appContext)
            }
        } catch (e: ActivityNotFoundException) {
            val toastText = appContext.getString(R.string.error)
            Toast.makeText(appContext, toastText, Toast.LENGTH_SHORT).show()
            L.i("Error at Webview module", e.message, e)
        }

        return true
    }


    /**
     * Returns moduleViewType, so every instance reports the same type.
     */
    override val viewType: Int
        get() = moduleViewType

    override fun onViewAttached(holder: WebviewModuleHolder) {}

    override fun onViewDetached(holder: WebviewModuleHolder) {}

    /**
     * Does nothing when there is no title view or its text is empty. Otherwise it sets the size
     * and optional local font, then sets the margins: left from leftMargin, top kept, right kept,
     * bottom from marginBelowTitle. Any exception is logged and skips the remaining steps, so a
     * font may already be applied while the margins stay unchanged.
     */
    protected fun applyTitleStyle(context: Context, titleView: TextView?) {
        if (null != titleView) {
            try {
                if (titleView.text == null || titleView.text.isEmpty()) {
                    return
                }

                titleView.textSize = moduleConfiguration.moduleTitleSize.toFloat()


                if (null != moduleConfiguration.moduleTitleFont) {
                    if (0 != moduleConfiguration.moduleTitleFont!!.length) {
                        val localFonts = LocalFonts()
                        localFonts.applyLocalFont(context, moduleConfiguration.moduleTitleFont!!, titleView)
                    }
                }

                val topMargin = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val wrapMarginBelowTitle: Int = transformationUnitDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                val titleParams: ViewGroup.MarginLayoutParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
                titleParams.setMargins(computeSideMargin(titleView), topMargin, (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, wrapMarginBelowTitle)
                titleView.layoutParams = titleParams

            } catch (e: Exception) {
                Logging.error(this, "Parsing custom title error web view module")
            }

        }
    }

    /**
     * A malformed or missing color string throws inside the try, so the title keeps its current
     * color and an error is logged.
     */
    protected fun applyTitleColor(titleView: TextView?) {
        if (null != titleView) {
            try {
                titleView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.error(this, "Parsing error custom title color module called " + tag)
            }

        }
    }

    companion object {
        /**
         * Returning false lets the WebView process the event; returning true consumes it. With
         * scrolling unlocked, DOWN records the touch position and CANCEL lets the parent intercept
         * touches again. With scrolling locked, only MOVE is consumed, so taps still reach the
         * page but drags do not scroll it.
         */
        private fun handleTouch(module: WebviewModule, webview: WebView, view: View, event: MotionEvent): Boolean {
            // handle for touch event
            val scroll = !module.scrollLocked
            if (scroll) {
                // get the parent of the webview
                val parent = view.parent

                // enable focus
                webview.isFocusable = true

                // get action of touch (up, down, ...)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // hold the coordinates of the down event
                        module.lastTouchY = event.y
                        module.lastTouchX = event.x
                    }
                    MotionEvent.ACTION_UP -> {
                    }
                    MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
                    MotionEvent.ACTION_MOVE -> {
                    }
                    MotionEvent.ACTION_OUTSIDE -> {
                    }
                    else -> {}
                }

                // handle touch moves
                if (event.action == MotionEvent.ACTION_MOVE) run {
                    // if scrolls is not block
                    if (module.scrollLocked) {
                        // manage click event
                        if (!module.moduleConfiguration.openInternally) {
                            val url: String? = module.moduleConfiguration.url
                            val context: Context = webview.context
                            module.openInBrowser(url, context)
                        } else {
                            val url: String = module.mUrl
                            module.openInWebActivity(url, ContextHolder.getInstance().context)
                        }
                        return@run
                    }

                    // else webview scroll is not allow
                    webview.requestDisallowInterceptTouchEvent(true)
                    // mark the webview as scroll container
                    webview.isScrollContainer = true
                    // Bring the clicked WebView to the top so it is scrollable.
                    webview.bringToFront()
                    // enable scrollbar fading
                    webview.isScrollbarFadingEnabled = true
                    // enable vertical scroll bar
                    webview.isVerticalScrollBarEnabled = true
                    // enable horizontal scroll bar
                    webview.isHorizontalScrollBarEnabled = true
                    // use a wide viewport
                    webview.settings.useWideViewPort = true
                }
                // finish of touch event handling
                // all other events are handled by the WebView
                return false
            } else {
                // get touch action
                if (event.action == MotionEvent.ACTION_MOVE) {
                    // lock the scroll
                    return true
                }
                // else scroll is locked so all other events are handled by the WebView
                // finish of touch event handling
                return false
            }
        }
    }

    /**
     * Opens the URL in the browser only when no gototab value is present; when one is present,
     * nothing is opened.
     */
    private fun handleInternalLink(url: String, title: String, goTo: String?) {
        val appContext = ContextHolder.getInstance().context
        if (goTo == null) {
            openInBrowser(url, appContext)
        }
    }

}
