/*
 * Shows an external purchase area in a ViewStub for the selected kiosk, unless one of that kiosk's
 * titles contains an excluded text. show must run first, because it fills the title array that
 * both the exclusion check and the cover fetch read. The area is either a web view page or a text
 * link. A per-kiosk configuration is used first and string resources second, and if none of these
 * apply nothing is inflated. In the web view, links tapped after the first page load are handed to
 * other apps through openExternalUrl. The text variant opens WebActivity and loads a cover image
 * in the background.
 */
package com.velrotor.reader.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewClientCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.utilities.text.appendDrawable
import com.velrotor.reader.utilities.text.withSpan

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExposeExternalBuy(
    private val kioskRepository: KioskRepository,
    private val appResources: AppResources
) {
    /**
     * Set only by show; any read before show throws UninitializedPropertyAccessException.
     */
    private lateinit var titleFromSelectedKiosk: Array<String>

    /**
     * Substring match of every title against every excluded entry, so the kiosk title "Sunday
     * Edition" with the excluded entry "Sunday" gives true; an empty title array gives false.
     */
    private fun titleMatchesExcluded(): Boolean {
        val excludedTitles = appResources.getStringArray(R.array.expose_external_buy_excluded_titles)
        return titleFromSelectedKiosk.any { title ->
            excludedTitles.any { title.contains(it) }
        }
    }

    /**
     * The whole inflated view is the click target, and it opens WebActivity with url; the cover
     * image arrives later from loadPicture.
     */
    private fun inflateTextBuy(buyingGroup: ViewStub, url: String) {
        buyingGroup.layoutResource = R.layout.expose_external_buy_link
        buyingGroup.inflate()?.apply {
            val externalBuyPhoto = findViewById<ImageView>(R.id.external_buy_photo)
            val externalBuyTitle = findViewById<TextView>(R.id.external_buy_title)
            val externalBuyText = findViewById<TextView>(R.id.external_buy_text)
            externalBuyTitle?.text = appResources.getString(R.string.external_buy_title)
            externalBuyText?.text = buildBuyText()
            setOnClickListener { onBuyClick(url, it) }
            loadPicture(externalBuyPhoto)
        }
    }

    /**
     * Order of choice: configured webviewUrl, configured link, webview URL resource, link
     * resource. A configuration with both values set, or a null configuration with both resources
     * set, therefore always gets the web view.
     */
    private fun inflateConfiguredBuy(buyingGroup: ViewStub, configuration: ExposeExternalBuyConfiguration?) {
        val webviewUrl = configuration?.webviewUrl
        val link = configuration?.link
        if (webviewUrl != null) {
            loadWebView(buyingGroup, webviewUrl, configuration?.webviewHeight)
        } else if (link != null) {
            inflateTextBuy(buyingGroup, link)
        } else {
            // An empty resource string counts as unset here.
            if (appResources.getString(R.string.external_buy_webview_url).isNotEmpty()) {
                loadWebView(
                    buyingGroup,
                    appResources.getString(R.string.external_buy_webview_url),
                    appResources.getInteger(R.integer.external_buy_webview_height)
                )
            } else if (appResources.getString(R.string.external_buy_link).isNotEmpty()) {
                inflateTextBuy(buyingGroup, appResources.getString(R.string.external_buy_link))
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun loadWebView(externalBuyGroup: ViewStub, webViewUrl: String?, heightWebView: Int?) {
        externalBuyGroup.layoutResource = R.layout.expose_external_buy_webview
        externalBuyGroup.inflate()?.apply {
            val externalBuyRealContent = findViewById<RelativeLayout>(R.id.external_buy_real_content)
            val webViewExternalBuy = findViewById<WebView>(R.id.web_view_external_buy)
            val externalBuyError = findViewById<TextView>(R.id.external_buy_error)
            val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
            when {
                // A height of 0 falls back to the default height
                (heightWebView == 0) -> {
                    externalBuyRealContent.layoutParams.height =
                        TransformationUnitDisplay().toPixels(appResources.getInteger(R.integer.external_buy_webview_height))
                }
                (heightWebView != null) -> {
                    externalBuyRealContent.layoutParams.height = TransformationUnitDisplay().toPixels(heightWebView)
                }
            }

            webViewExternalBuy.setWebViewClient(WebViewClientCompat())
            webViewExternalBuy.settings.javaScriptEnabled = true
            // The page gets JavaScript but cannot load file or content URLs.
            webViewExternalBuy.settings.allowFileAccess = false
            webViewExternalBuy.settings.allowContentAccess = false
            // Hidden again by whichever of onPageFinished or onReceivedError fires.
            progressBar.visibility = View.VISIBLE
            if (webViewUrl != null) {
                webViewExternalBuy.loadUrl(webViewUrl)
            }
            // This client replaces the WebViewClientCompat set above and handles only the first
            // page load. Until onPageFinished runs, links load inside the web view.
            webViewExternalBuy.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    progressBar.visibility = View.GONE
                    webViewExternalBuy.visibility = View.VISIBLE
                    // Once loaded, further navigation is opened outside the web view
                    webViewExternalBuy.webViewClient = object : WebViewClient() {
                        // Always true, so the web view never navigates itself, even when no app
                        // can open the URL.
                        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                            return openExternalUrl(webViewExternalBuy.context, url)
                        }
                    }
                }

                // The web view is not made visible here, so on failure only the error text shows.
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    progressBar.visibility = View.GONE
                    externalBuyError.visibility = View.VISIBLE
                    externalBuyError.text = appResources.getString(R.string.external_buy_error_text)
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
            }
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URI; openExternalUrl
     * catches it.
     */
    private fun openUrl(context: Context, url: String) {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }.also {
            context.startActivity(it)
        }
    }

    /**
     * For the text "Buy #here# now", "Buy " and " now" stay plain and "here" is underlined and
     * coloured. An odd number of '#' leaves everything after the last one highlighted. The icon
     * drawable is then appended after the text.
     */
    private fun buildBuyText(): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        var hashTagCount = 0
        // Characters between '#' markers are underlined and coloured; the markers themselves are dropped
        appResources.getString(R.string.external_buy_text).forEach { character ->
            val spans: SpannableString? = when {
                (character == '#') -> {
                    hashTagCount++
                    null
                }
                (hashTagCount % 2 == 1) ->
                    SpannableString(character.toString()).withSpan(UnderlineSpan())
                        .withSpan(ForegroundColorSpan(appResources.getColor(R.color.external_buy_highlight)))
                else ->
                    SpannableString(character.toString())
            }
            // The markers map to null, so nothing is appended for them.
            spans?.also { span -> spannableStringBuilder.append(span) }
        }
        // The icon is appended only when the drawable resource resolves.
        appResources.getDrawable(R.drawable.external_buy_icon)?.also { drawable ->
            spannableStringBuilder.appendDrawable(drawable)
        }
        return spannableStringBuilder
    }

    /**
     * Returns true on success and on failure alike. When no app can open the URL, a short error
     * toast is shown and the exception is logged instead of propagating.
     */
    fun openExternalUrl(context: Context, url: String): Boolean {
        try {
            openUrl(context, url)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show()
            L.i("Error at Webview module", e.message, e)
        }
        return true
    }

    /**
     * The selected kiosk is read twice, once for its titles and once for its configuration.
     * Because inflate replaces the stub in its parent, a second call with the same stub cannot
     * inflate again.
     */
    fun show(externalBuyGroup: ViewStub) {
        titleFromSelectedKiosk = UserConfig.getTitleFromSelectedKiosk(UserConfig.getSelectedKiosk())
        if (!titleMatchesExcluded()) {
            inflateConfiguredBuy(
                externalBuyGroup,
                UserConfig.getExposeExternalBuyConfiguration(UserConfig.getSelectedKiosk())
            )
        }
    }

    /**
     * A null URL opens nothing.
     */
    private fun openWebActivity(context: Context, url: String?) {
        if (url != null) {
            WebActivity.start(context, url)
        }
    }

    private fun onBuyClick(url: String?, view: View) {
        openWebActivity(view.context, url)
    }

    /**
     * Without a lifecycle owner on the view tree, nothing is launched and the image view is left
     * untouched, with no placeholder. The fetch runs on IO. Glide is then called on Main because
     * it must be started on the main thread.
     */
    private fun loadPicture(externalBuyPhoto: ImageView) {
        // The job is tied to the lifecycle of the view it loads into, so it ends with that view.
        externalBuyPhoto.findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.IO) {
            val item: ProvisionalKt.ProvisionalItem? =
                kioskRepository.fetchProvisionals(titleFromSelectedKiosk, limit = 1).provisionalItems.firstOrNull()
            // Covers published today or tomorrow get HIGH Glide priority; all others get NORMAL.
            val highPriority =
                item?.publicationDate == DateHelper.today() || item?.publicationDate == DateHelper.getTomorrowDate()
            withContext(Dispatchers.Main) {
                Glide.with(externalBuyPhoto)
                    .load(item?.coverImageUrl)
                    .apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.cover_placeholder)
                            .priority(if (highPriority) Priority.HIGH else Priority.NORMAL)
                    )
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(externalBuyPhoto)
            }
        }
    }

    companion object
}
