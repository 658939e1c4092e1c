/*
 * Hosts a WebView article reader for one catalog. It loads an HTML template from storage, then
 * feeds the page the articles, viewer options, bookmarks, playlist and dark mode state as
 * window.postMessage calls built from hand-assembled JavaScript object strings. The page answers
 * through JsBridge, whose postMessage dispatches on a JSON type field to activity methods for
 * sharing, bookmarks, audio, font size, dark mode, failed swipes and open-article tracking. A
 * status callback registered with audioPlayerHelper pushes play and playlist changes into the
 * page. Intent extras pick the catalog and starting article. In bookmark mode the activity keeps
 * every passed bookmark and relaunches itself to move between catalogs.
 */
package com.velrotor.reader

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioPlayerStatusCallback
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Byline
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.SpreadTrackerHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.ArticleDataHolder
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.ui.share.ShareAction
import com.velrotor.reader.ui.share.ShareDialog
import com.velrotor.reader.utilities.BookmarkUtility

import java.io.File
import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class ArticleContentActivity : BaseKtActivity() {

    /**
     * Customer key from extra_customer, used for the catalog lookup, bookmark filtering and the
     * provisional catalog item, which asserts it is non-null.
     */
    private var customer: String? = null
    /**
     * Catalog id from extra_catalog_id, or -1 when neither the intent nor the saved state has it.
     */
    private var catalogId = 0
    /**
     * Ref id of the article the page should show first. toggleAudioPlayerLayout later overwrites
     * it, so the overlay buttons act on the article whose audio overlay was opened.
     */
    private var articleRef: String? = null
    /**
     * Folder string from the extras; it is converted with toInt when a provisional catalog item is
     * built, so it must be numeric on that path.
     */
    private var folder: String? = null
    /**
     * Origin passed to article-open tracking. "Bookmarks" selects bookmark mode in
     * loadArticleEngine, and after the first tracked open it becomes "Article View". Bookmark list
     * upkeep and failed-swipe handling run only while it is non-null.
     */
    private var trackingSource: String? = null
    private var publicationTrackingSource: String? = null
    /**
     * True when opened from bookmarks. It enables bookmark list upkeep and swipe relaunching, and
     * it suppresses publication open and close tracking.
     */
    private var fromBookmark = false
    private var fromTeaserOrLibrary = false
    /**
     * Catalog row loaded from the database in loadArticleEngine; postBookmarks asserts it is
     * non-null.
     */
    private var catalog: Catalog? = null

    // UI
    private var webView: WebView? = null
    private var audioOverlay: LinearLayout? = null
    /**
     * Overlay and button backgrounds are loaded once in onCreate and swapped by
     * applyDarkmodeColors.
     */
    private var lightLayoutBackground: Drawable? = null
    private var darkLayoutBackground: Drawable? = null
    private var lightPanelBackground: Drawable? = null
    private var darkPanelBackground: Drawable? = null
    private var titleView: TextView? = null
    private var imageButton: ImageButton? = null
    private var playButtonLayout: RelativeLayout? = null
    private var playlistButtonLayout: RelativeLayout? = null
    private var playLabel: TextView? = null
    private var playlistLabel: TextView? = null
    /**
     * Assigned right after setContentView, hidden by updateArticleState once the page has the
     * current ref id, and handed to ShareAction.
     */
    private lateinit var progressBar: ProgressBar

    // Update Google WebView UI
    private lateinit var updateGoogle: LinearLayout
    /**
     * These views are bound only in loadArticleEngine when the WebView's major version is below
     * 54; otherwise they stay uninitialized.
     */
    private lateinit var updateGoogleTitleView: TextView
    private lateinit var updateGoogleDescriptionView: TextView
    private lateinit var updateGoogleLinkView: TextView

    // Set once a relaunch for a failed swipe has started
    private var navigating = false

    /**
     * Articles of the shown catalog, serialized into the page; findArticle searches this list
     * before bookmarkArticles.
     */
    private var articles: MutableList<Article> = arrayListOf()
    /**
     * In bookmark mode, every bookmarked article passed in, across catalogs. Its order drives
     * failed-swipe navigation, and it is the list handed to the relaunched activity.
     */
    private var bookmarkArticles: MutableList<Article> = arrayListOf()

    /**
     * Ref id currently reported as opened to tracking; the empty string means none is open.
     */
    private var lastOpenedRefId: String = ""

    /**
     * Holds article_darkmode and article_fontsize, and is read through ContextHolder when the
     * activity object is constructed, before onCreate.
     */
    private val articlePreferences: SharedPreferences =
        ContextHolder.getInstance().context.getSharedPreferences("article_preferences", Context.MODE_PRIVATE)

    protected fun getCustomer() = customer

    protected fun getFolder() = folder

    protected fun getCatalogId() = catalogId

    protected fun getCurrentRefId() = articleRef

    protected fun getCatalog() = catalog

    fun getWebView(): WebView? = webView

    // Lifecycle

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Read the intent extras, falling back to the saved state */

        customer = intent.extras!!.getString("extra_customer",
            savedInstanceState?.getString("extra_customer", "") ?: "")
        folder = intent.extras!!.getString("extra_folder",
            savedInstanceState?.getString("extra_folder", "") ?: "")
        catalogId = intent.getIntExtra("extra_catalog_id",
            savedInstanceState?.getInt("extra_catalog_id", -1) ?: -1)
        articleRef = intent.extras!!.getString("extra_article_ref",
            savedInstanceState?.getString("extra_article_ref", null))
        // The extra is cast unchecked to MutableList<Article>. When it is absent, articles stays
        // empty and loadArticleEngine loads the catalog's articles from the database.
        if (intent.getSerializableExtra("extra_articles") != null) {
            articles = intent.getSerializableExtra("extra_articles") as MutableList<Article>
        }

        setupActivity()

        trackingSource = intent.getStringExtra("tracking_source")
        publicationTrackingSource = intent.getStringExtra("publication_tracking_source")
        fromBookmark = intent.getBooleanExtra("extra_bookmark", false)
        // Unlike extra_bookmark, this flag falls back to the saved state when the intent lacks it.
        fromTeaserOrLibrary = intent.getBooleanExtra("extra_from_teaser_or_library",
            savedInstanceState != null && savedInstanceState.getBoolean("extra_from_teaser_or_library", false))

        setContentView(R.layout.activity_article_content)

        progressBar = findViewById(R.id.progress_bar)

        // Find toolbar and set navigation
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar?.setNavigationIcon(com.velrotor.reader.audio.universe.R.drawable.ic_back)
        toolbar?.setNavigationOnClickListener(::onNavigationClick)

        // Find and configure web view content
        webView = findViewById<WebView>(R.id.web_view)
        audioOverlay = findViewById<LinearLayout>(R.id.audio_overlay)
        // The audio overlay starts hidden; the page's open-audio-player message toggles it.
        audioOverlay?.visibility = View.GONE

        // Store backgrounds for light and dark mode
        lightLayoutBackground = appResources.getDrawable(R.drawable.overlay_background_light)
        lightPanelBackground = appResources.getDrawable(R.drawable.button_background_light)
        darkLayoutBackground = appResources.getDrawable(R.drawable.overlay_background_dark)
        darkPanelBackground = appResources.getDrawable(R.drawable.button_background_dark)

        titleView = findViewById<TextView>(R.id.audio_overlay_title)
        titleView?.text = appResources.getString(R.string.audio_overlay_title)

        imageButton = findViewById<ImageButton>(R.id.audio_overlay_close)
        imageButton?.setOnClickListener(::onImageButtonClick)

        playButtonLayout = findViewById<RelativeLayout>(R.id.play_button_layout)
        playButtonLayout?.setOnClickListener(::onAudioButtonClick)
        playlistButtonLayout = findViewById<RelativeLayout>(R.id.playlist_button_layout)
        playlistButtonLayout?.setOnClickListener(::onPlaylistButtonClick)
        playLabel = findViewById<TextView>(R.id.play_label)
        playLabel?.text = appResources.getString(R.string.audio_overlay_play)
        playlistLabel = findViewById<TextView>(R.id.playlist_label)
        playlistLabel?.text = appResources.getString(R.string.audio_overlay_add_to_playlist)

        // All WebView setup, including loading the template, is skipped when the layout has no web
        // view.
        if (webView != null) {
            webView?.settings?.allowContentAccess = true
            webView?.settings?.allowFileAccess = true
            webView?.settings?.javaScriptEnabled = true
            // Applies the stored dark mode to the native views before the page loads;
            // postDarkmodeState tells the page again once it has finished.
            setDarkmode(articlePreferences.getBoolean("article_darkmode", false))

            // Page scripts reach native code as JsBridge.postMessage(jsonString); see JsBridge for
            // the message types.
            webView?.addJavascriptInterface(JsBridge(this), "JsBridge")
            webView?.addJavascriptInterface(ArticleViewParent(), "parent")

            val webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView, url: String) {

                    L.debug("Article view", "Article view: onPageFinished $view / $url")

                    // Initialize content with the catalog's articles
                    val initialContent = "{ type: \"content\", content: JSON.stringify(${buildCatalogJson()})}".replace("\n", "")
                    // Order of messages: options first, then content, then dark mode, then the
                    // current article's state. Each is queued in the page after the ones before
                    // it.
                    postViewerOptions()
                    postToWebView(initialContent)
                    postDarkmodeState()

                    // The page gets playlist, bookmark, audio and refid messages, and the progress
                    // bar is hidden, only when a starting article is known.
                    if (getCurrentRefId() != null && getCurrentRefId()!!.isNotEmpty()) {
                        updateArticleState(getCurrentRefId()!!)
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    L.debug("Article view", "Article view: onPageStarted $view / $url")
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    L.debug("Article view", "Article view: shouldOverrideUrlLoading $view / $url")
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            webView?.webViewClient = webViewClient
            loadArticleEngine()

        }

        refreshActivity()

        val statusCallback = object : AudioPlayerStatusCallback {
            override fun onRemovedFromPlaylist(audioItem: AudioItem) {
                // Sends a playlist removal for the current article only when one of its narrated
                // articles has the removed item's url.
                if (getCurrentRefId() != null) {
                    val refId = getCurrentRefId()!!
                    val article: Article? = findArticle(refId)
                    article?.narratedArticles?.forEach { narratedArticle ->
                        if (narratedArticle?.url == audioItem.url) {
                            val playlistData = "{ \"type\": \"playlist\", \"add\": false, \"refid\": \"${getCurrentRefId()}\" }"
                            postToWebView(playlistData)
                        }
                    }
                }
            }

            override fun onPlayingChanged(isPlaying: Boolean, item: AudioItem?) {
                // On play, re-sends playlist and audio state for the article last reported opened;
                // on stop, tells the page playback stopped for it. lifecycleScope.launch runs on
                // the main thread, where evaluateJavascript must be called.
                if (isPlaying) {
                    setupAudioStatus(lastOpenedRefId)
                } else {
                    val playlistData = "{ \"type\": \"audio\", \"play\": false, \"refid\": \"${lastOpenedRefId}\" }"
                    lifecycleScope.launch {
                        postToWebView(playlistData)
                    }
                }
            }

        }
        audioPlayerHelper.addStatusCallback(statusCallback)

        val tmpCatalog = ArticleDataHolder.getInstance().catalog
        // Publication-open tracking fires only for catalogs opened directly, not from bookmarks, a
        // teaser or the library; onDestroy mirrors this with the close event.
        if (tmpCatalog != null && !fromBookmark && !fromTeaserOrLibrary) {
            SpreadTrackerHelper.forCatalog(tmpCatalog).trackPublicationOpened(publicationTrackingSource)
        }

        if (fromBookmark) {
            TrackingUtilities.trackScreenView("BookmarkedArticle")
        } else
            TrackingUtilities.trackScreenView("Article")
    }

    /**
     * articleRef must be non-null here; it comes from the extras or from toggleAudioPlayerLayout.
     */
    private fun onAudioButtonClick(view: View) {
        toggleAudioPlayerStatus(articleRef!!)
        hideOverlay()
    }

    /**
     * The page is told the article was added before the preference write. The first narrated
     * article's url is asserted, so an article without narration throws here.
     */
    private fun onPlaylistButtonClick(view: View) {
        articleRef.let { refId ->
            if (refId != null) {
                val playlistData = "{ \"type\": \"playlist\", \"add\": true, \"refid\": \"${refId}\" }"
                postToWebView(playlistData)
                val narratedArticle = findArticle(articleRef!!)?.narratedArticles?.firstOrNull()
                addOrRemoveFromPlaylist(articleRef!!, true, narratedArticle?.url!!)
                hideOverlay()
            }
        }
    }

    override fun onDestroy() {
        // Closes tracking for the open article; with nothing open, the lookup uses the empty ref
        // id.
        TrackingUtilities.trackArticleClosed(findArticle(lastOpenedRefId))
        val tmpCatalog = ArticleDataHolder.getInstance().catalog
        if (tmpCatalog != null && !fromBookmark && !fromTeaserOrLibrary) {
            SpreadTrackerHelper.forCatalog(tmpCatalog).trackPublicationClosed()
        }
        lastOpenedRefId = ""
        super.onDestroy()
    }

    override fun onResume() {
        // onUserLeaveHint has already reported a close, so resuming re-reports the open.
        // lastOpenedRefId is cleared first so trackArticleOpened does not send a second close for
        // the same article. On the first resume it is empty and nothing is tracked.
        if (lastOpenedRefId != "") {
            val refId = lastOpenedRefId
            lastOpenedRefId = ""
            trackArticleOpened(refId)
        }
        refreshActivity()
        super.onResume()
    }

    override fun onUserInteraction() {
        // Counts each touch or key event toward engagement time when an engagement handler is set.
        TrackingUtilities.engagementDurationHandler?.registerInteraction()
    }

    override fun onUserLeaveHint() {
        TrackingUtilities.trackArticleClosed(findArticle(lastOpenedRefId))
        super.onUserLeaveHint()
    }

    // Stub for scripts that call postMessage without arguments
    @JavascriptInterface
    fun postMessage() {
    }


    /**
     * Builds one JavaScript object literal per article and joins them with the list's toString,
     * which gives "[a, b]" for two items and "[]" for none. Text fields go through escapeJs. Page,
     * category, external id and the formatted date are inserted as they are.
     */
    private fun buildArticlesJson(): String {
        val items: MutableList<String> = mutableListOf()

        for (article: Article in articles) {
            // Backslashes are stripped from the ref id
            var json = "{ refid: \"${escapeJs(article.refID.replace("\\", ""))}\", "
            json = "${json}page: \"${article.page}\", "
            // formatDate asserts a non-null date, so every article needs a published value.
            json = "${json}published: \"${formatDate(article.published)}\", "
            json = "${json}category_name: \"${article.categoryName}\", "
            json = "${json}category_number: \"${article.categoryNumber}\", "
            json = "${json}images: [ ${buildImagesJson(article)} ], "
            json = "${json}external_id: \"${article.externalId}\", "
            json = "${json}title: \"${escapeJs(article.title)}\", "
            json = "${json}supertitle: \"${escapeJs(article.supertitle)}\", "
            json = "${json}subtitle: \"${escapeJs(article.subtitle)}\", "
            json = "${json}blurb: \"${escapeJs(article.blurb)}\", "
            json = "${json}bylines: [ ${buildBylinesJson(article)} ], "
            json = "${json}subarticles: [ ${buildFactboxesJson(article)} ], "
            json = "${json}audio: { ${buildAudioJson(article)} }, "
            json = "${json}content: \"${escapeJs(article.content)}\""
            items.add("$json}")
        }

        return items.toString()
    }

    /**
     * Wraps the catalog for the content message. The folder comes from the loaded catalog, while
     * the customer and catalog id come from the extras.
     */
    private fun buildCatalogJson(): String {
        var json = "{ customer: \"$customer\", "
        json = "${json}folder: \"${catalog?.folder}\", "
        json = "${json}catalog: \"$catalogId\", "
        json = "${json}published: \"${formatDate(catalog?.published)}\", "
        return "${json}articles: ${buildArticlesJson()}}"
    }

    /**
     * Writes image objects separated by ", " with none after the last; three images give "{...},
     * {...}, {...}". The counter advances only when a separator is written, which holds because
     * every item except the last writes one.
     */
    private fun buildImagesJson(article: Article): String {
        var json = ""
        if (article.images != null && article.images!!.size > 0) {
            var i = 0

            for (image: Image in article.images!!) {
                json = "${json}{ \"type\": \"articleimage\", \"width\": \"${image.width}\", \"height\": \"${image.height}\", \"medium\": \"${image.medium}\", \"large\": \"${image.large}\", \"caption\": \"${escapeJs(image.caption)}\"}"

                if (i < article.images!!.size - 1) {
                    json = "${json}, "
                    i += 1
                }
            }
        }
        return json
    }

    /**
     * Writes url and seconds fields for each narrated article into the body of the audio object.
     * The duration is left unquoted, so the page sees a number.
     */
    private fun buildAudioJson(article: Article): String {
        var json = ""
        if (article.narratedArticles != null && article.narratedArticles!!.size > 0) {
            var i = 0

            for (narratedArticle: NarratedArticle in article.narratedArticles!!) {
                json = "${json}\"url\": \"${narratedArticle.url}\", \"seconds\": ${narratedArticle.duration}"

                if (i < article.narratedArticles!!.size) {
                    json = "${json}, "
                    i += 1
                }
            }
        }
        return json
    }

    /**
     * Backslashes are doubled first so the backslashes added by later replacements are not doubled
     * again. Line feeds are dropped, carriage returns are escaped, and both quote kinds are
     * escaped. U+2028 and U+2029 are escaped because older JavaScript treats them as line ends
     * inside string literals. Example: a"b followed by a line feed becomes a\"b.
     */
    private fun escapeJs(stringToEscape: String) =
        stringToEscape.replace("\\", "\\\\").replace("\n", "").replace("\r", "\\r")
            .replace("\"", "\\\"").replace("'", "\\'")
            .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")

    /**
     * Uses the article_date_format resource. A null date throws at the assertion, and a date
     * DateHelper cannot format yields "".
     */
    private fun formatDate(date: String?): String {
        val targetDateFormat = appResources.getString(R.string.article_date_format)
        var formattedDate = ""
        DateHelper.formatDate(date!!, targetDateFormat)?.let { formattedDate = it }
        return formattedDate
    }

    /**
     * Factbox items hold only each subarticle's escaped content and are comma-separated like
     * buildImagesJson.
     */
    private fun buildFactboxesJson(article: Article): String {
        var json = ""

        if (article.subarticles != null && article.subarticles!!.size > 0) {
            var i = 0

            for (subarticle: Article in article.subarticles!!) {
                json = "${json}{ \"type\": \"factbox\", \"content\": \"${escapeJs(subarticle.content)}\" }"

                if (i < article.subarticles!!.size - 1) {
                    json = "${json}, "
                    i += 1
                }
            }
        }

        return json
    }

    /**
     * Byline items hold the escaped author and email and are comma-separated like buildImagesJson.
     */
    private fun buildBylinesJson(article: Article): String {
        var json = ""

        if (article.bylines != null && article.bylines!!.size > 0) {
            var i = 0

            for (byline: Byline in article.bylines!!) {

                json =
                    "${json}{ \"type\": \"byline\", \"author\": \"${escapeJs(byline.author)}\", \"email\": \"${
                        escapeJs(
                            byline.email
                        )
                    }\" }"

                if (i < article.bylines!!.size - 1) {
                    json = "${json}, "
                    i += 1
                }
            }
        }
        return json
    }

    /**
     * Returns the quoted ref ids of the catalog's bookmarks from the database, comma-separated. It
     * returns "" when there are none, which postBookmarks turns into an empty list.
     */
    private fun buildBookmarksJson(catalog: Catalog): String {
        var json = ""

        val bookmarkedArticles: List<Bookmark>? = DatabaseHelper.getDatabaseHelper().getBookmarks(catalog)

        if (bookmarkedArticles != null && bookmarkedArticles.size > 0) {
            var i = 0

            for (bookmarkedArticle: Bookmark in bookmarkedArticles) {
                json = "${json}\"${bookmarkedArticle.refID}\""

                if (i < bookmarkedArticles.size - 1) {
                    json = "${json}, "
                    i += 1
                }
            }
        }

        return json
    }

    /**
     * Delivers a message through window.postMessage with target origin "*" and ignores the result.
     * evaluateJavascript must run on the UI thread, which is why background coroutines switch to
     * Dispatchers.Main before calling this. Does nothing when there is no web view.
     */
    private fun postToWebView(data: String) {
        if (webView != null) {
            webView!!.evaluateJavascript("javascript: window.postMessage($data, \"*\")", null)
        }
    }

    /**
     * The interface array always has app, text, swipe and search, and boolean resources add the
     * audio, bookmark and sharing entries. With all three enabled it reads "app", "audio",
     * "audio-playlist", "audio-player", "text", "swipe", "bookmark", "sharing", "search".
     */
    private fun postViewerOptions() {
        val translations: String = buildTranslations()

        val audioInterface = when {
            appResources.getBoolean(R.bool.article_audio_enabled) -> "\"audio\", \"audio-playlist\", \"audio-player\", "
            else -> ""
        }
        val bookmarkInterface = when {
            appResources.getBoolean(R.bool.article_bookmarks_enabled) -> "\"bookmark\", "
            else -> ""
        }
        val shareInterface = when {
            appResources.getBoolean(R.bool.article_sharing_enabled) -> "\"sharing\", "
            else -> ""
        }

        // Uses the size stored by setFontSize, or the resource default until the page has reported
        // one.
        val  fontSize = articlePreferences.getInt("article_fontsize", appResources.getInteger(R.integer.article_default_font_size))

        // toHexString of an ARGB color gives, for example, "ff1a73e8". Dropping the first two
        // characters removes the alpha, giving "#1a73e8".
        var color = Integer.toHexString(appResources.getColor(R.color.brand_color))
        color = color.substring(2)
        color = "#$color"

        var options = "{ \"type\": \"options\", \"options\":{"
        options = "$options \"interface\":[ \"app\", $audioInterface\"text\", \"swipe\","
        options = "$options$bookmarkInterface$shareInterface\"search\" ], \"font-size\": $fontSize,"
        options = "$options \"translations\": { $translations },"
        options = "$options \"style\":{ \"--vl_brand_color\": \"$color\", \"--interface-font\": \"${appResources.getString(R.string.article_interface_font)}\", \"--font-heading\": \"${appResources.getString(R.string.article_heading_font)}\", \"--font-body\": \"${appResources.getString(R.string.article_body_font)}\" }}}"

        postToWebView(options)
    }

    /**
     * Label strings for the page, inserted unescaped. The last entry has no trailing comma so the
     * object literal closes cleanly.
     */
    private fun buildTranslations(): String {
        var tr = "\"previous\": \"${appResources.getString(R.string.article_previous)}\", "
        tr = "${tr}\"next\": \"${appResources.getString(R.string.article_next)}\", "
        tr = "${tr}\"show_previous_article\": \"${appResources.getString(R.string.article_show_previous_article)}\", "
        tr = "${tr}\"show_next_article\": \"${appResources.getString(R.string.article_show_next_article)}\", "
        tr = "${tr}\"search_result_previous\": \"${appResources.getString(R.string.article_search_result_previous)}\", "
        tr = "${tr}\"search_result_next\": \"${appResources.getString(R.string.article_search_result_next)}\", "
        tr = "${tr}\"search\": \"${appResources.getString(R.string.article_search)}\", "
        tr = "${tr}\"open_search\": \"${appResources.getString(R.string.article_open_search)}\", "
        tr = "${tr}\"search_heading\": \"${appResources.getString(R.string.article_search_heading)}\", "
        tr = "${tr}\"search_results_found\": \"${appResources.getString(R.string.article_search_results_found)}\", "
        tr = "${tr}\"search_clear\": \"${appResources.getString(R.string.article_search_clear)}\", "
        tr = "${tr}\"font_options\": \"${appResources.getString(R.string.article_font_options)}\", "
        tr = "${tr}\"font_heading_adjust_size\": \"${appResources.getString(R.string.article_font_heading_adjust_size)}\", "
        tr = "${tr}\"font_increase\": \"${appResources.getString(R.string.article_font_increase)}\", "
        tr = "${tr}\"font_decrease\": \"${appResources.getString(R.string.article_font_decrease)}\", "
        tr = "${tr}\"settings_text\": \"${appResources.getString(R.string.article_settings_text)}\", "
        tr = "${tr}\"darkmode\": \"${appResources.getString(R.string.article_darkmode)}\", "
        tr = "${tr}\"darkmode_off\": \"${appResources.getString(R.string.article_darkmode_off)}\", "
        tr = "${tr}\"factbox\": \"${appResources.getString(R.string.article_factbox)}\", "
        tr = "${tr}\"close\": \"${appResources.getString(R.string.article_close)}\", "
        tr = "${tr}\"email\": \"${appResources.getString(R.string.article_email)}\", "
        tr = "${tr}\"print\": \"${appResources.getString(R.string.article_print)}\", "
        tr = "${tr}\"audio_play\": \"${appResources.getString(R.string.article_audio_play)}\", "
        tr = "${tr}\"audio_playlist_add\": \"${appResources.getString(R.string.article_audio_playlist_add)}\", "
        tr = "${tr}\"open_audio\": \"${appResources.getString(R.string.article_open_audio)}\", "
        tr = "${tr}\"toggle_bookmark\": \"${appResources.getString(R.string.article_toggle_bookmark)}\", "
        tr = "${tr}\"toggle_sharing\": \"${appResources.getString(R.string.article_toggle_sharing)}\", "

        return "${tr}\"page\": \"${appResources.getString(R.string.article_page)}\" "
    }

    /**
     * Sends everything the page needs for one article: playlist markers, the bookmark list, audio
     * state, then the ref id with "/" written as "\/", which JavaScript reads back as "/".
     * Requires catalog to be loaded, because postBookmarks asserts it.
     */
    private fun updateArticleState(refId: String) {
        postPlaylistItems()
        postBookmarks()
        setupAudioStatus(refId)

        val data = "{type: \"refid\", refid: \"${refId.replace("/", "\\/")}\"}"
        postToWebView(data)
        setProgressBarVisible(false)
    }

    private fun postBookmarks() {
        val data = "{ \"type\": \"bookmark\", \"list\": [ ${buildBookmarksJson(catalog!!)} ] }"

        postToWebView(data)
    }

    /**
     * Re-reads the preference and also applies it natively, so the page and the overlay colors
     * agree.
     */
    private fun postDarkmodeState() {
        val useDarkmode = articlePreferences.getBoolean("article_darkmode", false)

        val data: String = if (useDarkmode) {
            "{ \"type\": \"darkmode\", \"darkmode\": true }"
        } else "{ \"type\": \"darkmode\", \"darkmode\": false }"

        setDarkmode(useDarkmode)
        postToWebView(data)
    }

    /**
     * Sends one add message per playlist ref id; articles not in the playlist get no removal
     * message from here.
     */
    fun postPlaylistItems() {
        for (refid in getPlaylistRefIds()) {
            val playlistData = "{ \"type\": \"playlist\", \"add\": true, \"refid\": \"${refid}\" }"
            postToWebView(playlistData)
        }
    }

    /**
     * Resolves each queued entry in AudioPreferences through audioDataProvider and keeps only
     * narrated articles. It then collects the ref ids of articles loaded in this view whose
     * narrated article id matches. Results follow queue order; the break stops scanning one
     * article after its first match. Queued items from other catalogs add nothing. Each narrated
     * article id is asserted non-null.
     */
    private fun getPlaylistRefIds(): List<String> {
        val list =  AudioPreferences(application).queue.asSequence()
            .map { Pair(audioDataProvider.findAudioItem(it.first), it.second)}
            .filter { it.first != null }
            .map { it.first!! }
            .filterIsInstance<NarratedArticle>()
            .toList()

        var articleIds = mutableListOf<String>()

        if (list.size > 0) {
            for (playlistPair in list) {
                for (article in articles) {
                    for (narratedArticle in article.narratedArticles.orEmpty()) {
                        if (narratedArticle.id!! == playlistPair.id) {
                            articleIds.add(article.refID)
                            break
                        }
                    }
                }
            }
        }

        return articleIds
    }

    // Audio player


    fun findArticle(refid: String): Article? =
        articles.find { it.refID == refid } ?: bookmarkArticles.find { it.refID == refid }

    /**
     * Hands the article's first narrated article to audioPlayerManager on an IO coroutine, then
     * refreshes the playlist markers on the main thread. Articles without narration are ignored.
     */
    private fun toggleAudioPlayerStatus(refId: String) {
        val narratedArticle = findArticle(refId)?.narratedArticles?.firstOrNull()
        narratedArticle?.let { audioItem ->
            lifecycleScope.launch(Dispatchers.IO) {
                audioPlayerManager.playAudioItem(
                    audioItem,
                    null,
                    AudioTrackingSource.ArticleView,
                    dialogHelper,
                    true
                )
                withContext(Dispatchers.Main) {
                    postPlaylistItems()
                }
            }
        }
    }

    /**
     * Only the first narrated article is compared with the player. The playlist message is sent
     * either way, with add true or false.
     */
    fun setupAudioStatus(refid: String) {
        val narratedArticles = findArticle(refid)?.narratedArticles
        if (narratedArticles != null && narratedArticles.isNotEmpty()) {
            val narratedArticleId: Int? = narratedArticles.firstOrNull()?.id

            var addToPlaylist = false

            for (playlistRefId in getPlaylistRefIds()) {
                if (refid == playlistRefId) {
                    addToPlaylist = true
                }
            }

            val playlistData: String = if (addToPlaylist) {
                "{ \"type\": \"playlist\", \"add\": true, \"refid\": \"${refid}\" }"
            } else "{ \"type\": \"playlist\", \"add\": false, \"refid\": \"${refid}\" }"

            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    postToWebView(playlistData)
                }
            }

            // Reads the player's current item on IO. When it is a narrated article with the same
            // id, the page is told the article is playing; otherwise nothing is sent.
            lifecycleScope.launch(Dispatchers.IO) {
                val audioItem = audioPlayerHelper.currentAudioItem()
                if (audioItem is NarratedArticle) {
                    var playArticle = false

                    if (audioItem.id!! == narratedArticleId) {
                        playArticle = true
                    }

                    if (playArticle) {
                        val data =
                            "{ \"type\": \"audio\", \"play\": true, \"refid\": \"$refid\" }"
                        withContext(Dispatchers.Main) {
                            postToWebView(data)
                        }
                    }
                }
            }
        }
    }


    /**
     * Asserts that the article and its narratedArticles list exist. A url with no matching
     * narrated article or no mediaId does nothing.
     */
    private fun addOrRemoveFromPlaylist(refId: String, addToPlaylist: Boolean, url: String) {
        val article: Article = findArticle(refId)!!

        article.narratedArticles!!.find { it.url == url }?.mediaId?.let { mediaId ->

            if (addToPlaylist) {
                audioDataProvider.audioPreferences.addToPlaylist(mediaId, AudioTrackingSource.ArticleView, false)
            } else {

                // This stop check runs in a coroutine that is not awaited, so removeFromPlaylist
                // below runs without waiting for it. The stop message names lastOpenedRefId, not
                // refId.
                GlobalScope.async {
                    val audioItem = audioPlayerHelper.currentAudioItem()
                    if (audioItem != null && mediaId == audioItem.mediaId) {
                        val data = "{ \"type\": \"audio\", \"play\": false, \"refid\": \"$lastOpenedRefId\" }"
                        withContext(Dispatchers.Main) {
                            postToWebView(data)
                        }
                    }
                }

                audioDataProvider.audioPreferences.removeFromPlaylist(mediaId)
            }
        }
    }

    // Bookmarks

    fun updateBookmark(refid: String, shouldInsertBookmark: Boolean) {

        // BookmarkUtility toggles the stored bookmark whatever shouldInsertBookmark says. That
        // flag only drives the in-memory bookmark list, which is kept only in bookmark mode so
        // failed swipes include or skip the article.
        val isSwipeEnabled = appResources.getBoolean(R.bool.bookmark_swipe_enabled)
        val article: Article? = findArticle(refid)
        BookmarkUtility.toggleBookmark(article, isSwipeEnabled)

        if (trackingSource != null) {
            if (fromBookmark) {
                if (article != null) {
                    if (shouldInsertBookmark) {
                        bookmarkArticles.add(article)
                    } else
                        bookmarkArticles.remove(article)
                }
            }
        }
    }

    // Darkmode

    fun setDarkmode(darkmode: Boolean) {
        // Persists the choice, then updates the views in lifecycleScope, which runs on the main
        // thread; the bridge calls this from a WebView background thread.
        articlePreferences.edit().putBoolean("article_darkmode", darkmode).apply()
        lifecycleScope.launch {
            webView?.setBackgroundColor(if (darkmode) Color.BLACK else Color.WHITE)
            applyDarkmodeColors(darkmode)
        }
    }

    /**
     * Light mode uses the audio_overlay_text color resource for the labels; dark mode uses white.
     */
    fun applyDarkmodeColors(darkmode: Boolean) {
        if (darkmode) {
            audioOverlay?.background = darkLayoutBackground
            playButtonLayout?.background = darkPanelBackground
            playlistButtonLayout?.background = darkPanelBackground
            titleView?.setTextColor(Color.WHITE)
            playLabel?.setTextColor(Color.WHITE)
            playlistLabel?.setTextColor(Color.WHITE)
        } else {
            audioOverlay?.background = lightLayoutBackground
            playButtonLayout?.background = lightPanelBackground
            playlistButtonLayout?.background = lightPanelBackground
            titleView?.setTextColor(appResources.getColor(R.color.audio_overlay_text))
            playLabel?.setTextColor(appResources.getColor(R.color.audio_overlay_text))
            playlistLabel?.setTextColor(appResources.getColor(R.color.audio_overlay_text))
        }
    }

    fun trackArticleOpened(refid: String) {
        if (refid != "") {
            // Closes the previous article before the next is opened, so tracking has at most one
            // article open.
            if (lastOpenedRefId != "") {
                TrackingUtilities.trackArticleClosed(findArticle(lastOpenedRefId))
            }

            val article = findArticle(refid)
            // The ref id must belong to a loaded article; an unknown one throws at the assertion.
            TrackingUtilities.trackArticleOpened(trackingSource, catalog, article!!, AbstractTracker.ZoomMethod.Click)
            // After the first open, later opens are attributed to "Article View" rather than the
            // launch source.
            if (lastOpenedRefId == "") {
                trackingSource = "Article View"
            }
            lastOpenedRefId = refid

        }
    }

    fun shareArticle(refid: String) {
        // When share_action_enabled is false, a ShareDialog is used; when true, ShareAction runs
        // with the progress bar.
        if (!ContextHolder.getInstance().appResources.getBoolean(R.bool.share_action_enabled)) {
            val shareDialog = ShareDialog()
            shareDialog.share(this, findArticle(refid)!!)
        } else {
            val shareAction = ShareAction()
            shareAction.shareArticle(this, findArticle(refid)!!, progressBar)
        }
    }

    fun setFontSize(value: Int) {
        // The value is only stored; the page receives it in the next postViewerOptions call.
        articlePreferences.edit().putInt("article_fontsize", value).apply()
    }

    /**
     * Called when the page has no further article in the swipe direction. In bookmark mode it
     * picks the neighbouring bookmark in bookmarkArticles and relaunches into that bookmark's
     * catalog. Any direction other than "previous" counts as next.
     */
    fun onFailedSwipe(direction: String) {
        if (trackingSource != null) {
            if (fromBookmark) {
                val article: Article? = findArticle(lastOpenedRefId)
                // indexOf gives -1 when the open article is not in the list, so "previous" finds
                // nothing and next picks index 0. Example: with 4 bookmarks and the current one at
                // index 3, next checks whether 4 is greater than 4 and does nothing.
                val currentIndex = bookmarkArticles.indexOf(article)
                var swipedToArticle: Article? = null

                if (direction == "previous") {
                    if (currentIndex - 1 >= 0) {
                        swipedToArticle = bookmarkArticles[currentIndex - 1]
                    }
                } else
                    if (bookmarkArticles.size > currentIndex + 1)
                        swipedToArticle = bookmarkArticles[currentIndex + 1]

                // Relaunch only once
                if (swipedToArticle != null && !navigating) {
                    // navigating is never reset in this instance; the relaunch finishes the
                    // activity.
                    navigating = true
                    relaunchWithArticle(swipedToArticle)
                }
            }
        }
    }

    private fun loadArticleEngine() {

        // trackingSource must be non-null here, or the assertion throws. In bookmark mode all
        // passed bookmarks are kept, but only those of this customer and catalog are shown.
        // Example: of 5 bookmarks, 3 in this catalog; articles gets 3 and bookmarkArticles keeps
        // all 5.
        if (trackingSource!! == "Bookmarks") {
            bookmarkArticles.addAll(articles)
            articles.clear()
            for (article: Article in bookmarkArticles) {
                if (article.customer == customer && article.catalogId == catalogId)
                    articles.add(article)
            }
        }

        catalog = DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalogId)

        // Falls back to every article of the catalog from the database when nothing was passed or
        // no bookmark matched.
        if (articles.isEmpty()) {
            catalog.let { articles = DatabaseHelper.getDatabaseHelper().getArticles(it, null) }
        }

        // Ask for an update of Android System WebView when its Chrome major version is below 54
        val userAgentString: String? = webView?.settings?.userAgentString
        L.debug("Article view", "Article view - UA: $userAgentString")

        // Example: "... Chrome/53.0.2785.124 Mobile ..." gives "53", which is below 54 and shows
        // the update panel.
        val majorVersionString = userAgentString?.substringAfter("Chrome/")?.substringBefore(".")
        val majorVersion: Int? = majorVersionString?.toInt()

        if (majorVersion != null && majorVersion < 54) {
            updateGoogle = findViewById(R.id.please_update_google_version)
            updateGoogleTitleView = findViewById(R.id.please_update_google_version_title)
            updateGoogleTitleView.text = appResources.getString(R.string.update_google_title)
            updateGoogleDescriptionView = findViewById(R.id.please_update_google_version_description)
            updateGoogleDescriptionView.text = appResources.getString(R.string.update_google_description)
            updateGoogleLinkView = findViewById(R.id.please_update_google_version_link)
            updateGoogleLinkView.text = appResources.getString(R.string.update_google_link)
            updateGoogleLinkView.setOnClickListener(::onUpdateGoogleLinkClick)
            updateGoogle.visibility = View.VISIBLE
        }

        webView?.setWebChromeClient(object : WebChromeClient() {})

        // Load from the stored template file if it exists
        val targetFileName = "templates_" + catalog?.customer +
                "_" + catalog?.folder + ".html"
        val targetTemplateFile: File = Storage.getInstance().getFile(targetFileName)
        if (targetTemplateFile.exists()) {
            val location = ("file:///" + targetTemplateFile)
            webView?.loadUrl(location)
        } else {
            // Otherwise download the stored catalog and relaunch, or open the catalog
            articleRef?.let { refId ->
                val loadingArticle = findArticle(refId)!!
                // For a known catalog, it downloads the catalog and then relaunches with the same
                // article 2000 ms later through the main looper. The new instance checks for the
                // template again.
                if (catalog != null) {
                    lifecycleScope.launch {
                        val downloadManager = DownloadManager()
                        downloadManager.downloadCatalog(getCatalog()!!)
                        Handler(Looper.getMainLooper()).postDelayed(
                            { relaunchWithArticle(loadingArticle) }, 2000
                        )
                    }
                } else {
                    // For an unknown catalog, it builds a ProvisionalItem from the extras and
                    // passes it, with the start ref id, to openCatalogHelper. The customer is
                    // required and the folder is parsed as a number.
                    lifecycleScope.launch {
                        val provisionalItem = ProvisionalItem(
                            getCustomer()!!,
                            getCatalogId(),
                            getFolder()?.toInt()?.toLong()!!,
                            0,
                            0,
                            loadingArticle.published,
                            null,
                            null,
                            "",
                            null,
                            null,
                            0,
                            false,
                            "",
                            null
                        )
                        openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Other, provisionalItem, dialogHelper, 1, getCurrentRefId())
                    }
                }
            }
        }
    }

    /**
     * Reuses this activity's intent with the target article's customer, folder, catalog and ref
     * id, and sets tracking_source to "Bookmarks" so the new instance starts in bookmark mode.
     */
    private fun relaunchWithArticle(article: Article) {
        val bundle = intent.extras
        bundle?.clear()

        intent.putExtra("extra_customer", article.customer)
        intent.putExtra("extra_folder", article.folder)
        intent.putExtra("extra_catalog_id", article.catalogId)
        intent.putExtra("extra_article_ref", article.refID)
        intent.putExtra("tracking_source", "Bookmarks")

        // Passes the whole bookmark list only when SystemUtil.getObjectSize reports under 300000.
        // Otherwise only the target article is passed, so the new instance can swipe among just
        // that one bookmark.
        if (SystemUtil.getObjectSize(bookmarkArticles) < 300000) {
            intent.putExtra("extra_articles", bookmarkArticles as Serializable)
        } else {
            val singleArticle = ArrayList<Article>()
            singleArticle.add(article)
            intent.putExtra("extra_articles", singleArticle as Serializable)
        }

        // These transition animations should produce seamless transition.
        finish()
        // Zero animations on both sides of finish and restart, so the swap shows no transition.
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    fun setProgressBarVisible(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Click handlers

    private fun onUpdateGoogleLinkClick(view: View) {
        WebActivity.start(this, appResources.getString(R.string.update_google_url))
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onImageButtonClick(view: View) {
        hideOverlay()
    }

    /**
     * hideLayout and showLayout post to the UI thread because they are reached from JsBridge,
     * which runs off the main thread.
     */
    private fun hideLayout(){
        runOnUiThread(::hideLayoutOnUi)
    }

    private fun hideLayoutOnUi(){
        audioOverlay?.visibility = View.GONE
    }

    private fun showLayout(){
        runOnUiThread(::showLayoutOnUi)
    }

    private fun showLayoutOnUi(){
        audioOverlay?.visibility = View.VISIBLE
    }

    /**
     * Records refid so the overlay's play and playlist buttons act on that article, then flips
     * visibility. audioOverlay must exist, since it is asserted.
     */
    fun toggleAudioPlayerLayout(refid: String) {
        articleRef = refid
        val hideLayout = audioOverlay!!.visibility == View.VISIBLE

        if (hideLayout) hideLayout() else showLayout()
    }

    /**
     * Posts to the UI thread like hideLayout; used by the overlay's close, play and playlist
     * buttons.
     */
    fun hideOverlay(){
        runOnUiThread(::hideOverlayOnUi)
    }

    private fun hideOverlayOnUi(){
        audioOverlay?.visibility = View.GONE
    }


    /**
     * Exposed to page scripts as JsBridge. WebView calls its annotated method on a background
     * thread, not the main thread. It keeps a strong reference to the activity.
     */
    class JsBridge(private val activity: ArticleContentActivity) {

        @JavascriptInterface
        fun postMessage(message: String) {
            // The message must be a JSON object string, or parsing throws JSONException. get also
            // throws for a missing key, so each type needs its fields: refid for most types, value
            // for bookmark and font-size, add and url for playlist, direction for failed-swipe,
            // and darkmode for darkmode.
            val metaDataObj = JSONObject(message)

            if (metaDataObj.get("type") == "share-article") {
                L.debug("Article view", "Article view - share-article: $metaDataObj")
                activity.shareArticle(getRefId(metaDataObj))
            } else if (metaDataObj.get("type") == "bookmark") {
                L.debug("Article view", "Article view - bookmark: $metaDataObj")
                // toBoolean is true only for "true" in any letter case; anything else, including
                // 1, is false.
                activity.updateBookmark(getRefId(metaDataObj), metaDataObj.get("value").toString().toBoolean())
            } else if (metaDataObj.get("type") == "opened-article") {
                L.debug("Article view", "Article view - opened-article: $metaDataObj")
                activity.trackArticleOpened(getRefId(metaDataObj))
                // opened-article both tracks the open and re-sends audio and playlist state for
                // the article.
                activity.setupAudioStatus(getRefId(metaDataObj))
            } else if (metaDataObj.get("type") == "audio") {
                L.debug("Article view", "Article view - audio: $metaDataObj")
                activity.toggleAudioPlayerStatus(getRefId(metaDataObj))
            } else if (metaDataObj.get("type") == "playlist") {
                L.debug("Article view", "Article view - playlist: $metaDataObj")
                activity.addOrRemoveFromPlaylist(getRefId(metaDataObj), metaDataObj.get("add").toString().toBoolean(), metaDataObj.get("url").toString())
            } else if (metaDataObj.get("type") == "open-audio-player") {
                L.debug("Article view", "Article view - open-audio-player: $metaDataObj")
                activity.toggleAudioPlayerLayout(getRefId(metaDataObj))
            } else if (metaDataObj.get("type") == "font-size") {
                L.debug("Article view", "Article view - font-size: $metaDataObj")
                // A value that is not an integer throws NumberFormatException here.
                activity.setFontSize(metaDataObj.get("value").toString().toInt())
            } else if (metaDataObj.get("type") == "failed-swipe") {
                L.debug("Article view", "Article view - failed-swipe: $metaDataObj")
                activity.onFailedSwipe(metaDataObj.get("direction").toString())
            } else if (metaDataObj.get("type") == "initialized-content") {
                // initialized-content and any unknown type are only logged.
                L.debug("Article view", "Article view - initialized-content: $metaDataObj")
            } else if (metaDataObj.get("type") == "darkmode") {
                L.debug("Article view", "Article view - darkmode: $metaDataObj")
                activity.setDarkmode(metaDataObj.get("darkmode").toString().toBoolean())
            } else {
                L.debug("Article view", "Article view - else: $metaDataObj")
            }
        }

        /**
         * A numeric refid comes back as its decimal string.
         */
        fun getRefId(json: JSONObject): String = json.get("refid").toString()
    }

    /**
     * Registered with the WebView as "parent"; it declares no members.
     */
    class ArticleViewParent {
    }

}
