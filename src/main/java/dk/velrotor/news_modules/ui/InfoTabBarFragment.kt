/*
 * Shows an info page in a WebView and adds offline support and URL building. onCreateView may
 * start a background download that saves an info HTML file to storage. It may also build the page
 * URL from a resource template filled with privacy-policy values. It then sets the fallback URL
 * and lets useCachedFallback swap in the stored file when the URL has the info prefix, and loads
 * either the URL or the fallback. The download runs alongside page loading, so a file saved now
 * serves as the fallback only when the view is created again. The web client opens mailto links in
 * a mail app, and the companion tag is also used by HelpTabBarFragment.
 */
package dk.velrotor.news_modules.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import com.velrotor.reader.base.utils.storage.Storage

import dk.velrotor.news_modules.R as NewsR

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Response

open class InfoTabBarFragment : InjectableInfoTabBarFragment() {

    lateinit var infoWebview: WebView
    private var progressBar: ProgressBar? = null
    protected lateinit var mFallbackUrl: String

    private lateinit var screenName: String

    /**
     * These three flags are written only by useCachedFallback, and only when url has the info
     * prefix.
     */
    private var fallbackLoaded = false
    private var fallbackEnabled = false
    /**
     * True only when the stored info HTML existed and mFallbackUrl was pointed at it.
     */
    private var usingCachedFile = false

    /**
     * Parameter names in the info URL template that replaceParam fills with encoded privacy-policy
     * values.
     */
    private val privacyPolicyTextKey = "PRIVACY_POLICY_TEXT"
    private val privacyPolicyUrlKey = "PRIVACY_POLICY_URL"

    private var url = ""


    /**
     * Runs on the IO dispatcher from onCreateView. It streams the resource-configured URL into the
     * storage path that useCachedFallback later checks. A 404 deletes the stored copy, so a page
     * removed on the server no longer serves as a fallback. Other failures leave any earlier copy
     * in place. The finally block closes the stream and response on every path, whether or not the
     * save succeeded.
     */
    private fun downloadInfoHtml() {
        var response: Response? = null
        var dataInputStream: InputStream? = null

        val url = URLHelper.prepareUrl(Application.getAppResources().getString(NewsR.string.info_html_url))


        if (URLHelper.isValidUrl(url)) {
            val storage = Storage.getInstance()
            val destinationPath = Application.getAppResources().getString(NewsR.string.info_html_file_name)
            L.debug(InfoTabBarFragment.tag, "Downloading info view html from url: $url")
            try {

                response = URLHelper.getResponse(url)
                val body = response.body!!
                dataInputStream = body.byteStream()

                storage.saveStream(dataInputStream, destinationPath)

            } catch (e: HttpException) {
                // Only 404 removes the file; any other HTTP status keeps the previous download.
                if (e.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    storage.deleteFile(destinationPath)
                }
            } catch (e: IOException) {
                // IO failures are logged and swallowed, so the coroutine ends without throwing.
                L.error(InfoTabBarFragment.tag, e.message, e)
            } finally {
                Utils.closeQuietly(dataInputStream)
                Utils.closeResponse(response)
            }
        } else {
            L.debug(InfoTabBarFragment.tag, "Can't download info html from url $url")
        }
    }


    /**
     * If the url starts with the info url prefix, the html stored by downloadInfoHtml()
     * is used as fallback when it exists.
     */
    private fun useCachedFallback() {
        // Only info-prefixed URLs may fall back to the downloaded file; other URLs keep the
        // resource fallback.
        if (url.startsWith(Application.getAppResources().getString(R.string.info_url_prefix))) {

            // Make info html from storage as fallback
            val destinationPath: String = Application.getAppResources().getString(NewsR.string.info_html_file_name)
            if(Storage.getInstance().fileExists(destinationPath)) {
                val file = Storage.getInstance().getFile(destinationPath)
                L.debug(
                    InfoTabBarFragment.tag,
                    "We have cached info.html, so set it as fallback: ${file.absolutePath}"
                )
                mFallbackUrl = "file://${file.absolutePath}"
                usingCachedFile = true
            }

            // Both flags are set even when no stored file exists, in which case mFallbackUrl keeps
            // its resource value.
            fallbackLoaded = true
            fallbackEnabled = true
        }
    }

    /**
     * Suppresses the lint warning for the setJavaScriptEnabled(true) call below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val mainView = inflater.inflate(NewsR.layout.fragment_info_tab_bar, container, false)
        val toolbar = mainView.findViewById<Toolbar>(NewsR.id.info_toolbar_menu)
        infoWebview = mainView.findViewById(NewsR.id.info_ebView)
        progressBar = mainView.findViewById<View>(NewsR.id.info_progress_bar) as? ProgressBar

        val webSettings: WebSettings = infoWebview.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setLoadWithOverviewMode(true) //auto-scale to screen
        webSettings.setUseWideViewPort(true) //correct scale to screen
        infoWebview.webChromeClient = InfoProgressChromeClient(progressBar!!)
        infoWebview.webViewClient = InfoWebViewClient(fragment = this, loadingIndicator = progressBar!!)

        // Start safe browsing if supported
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            WebViewCompat.startSafeBrowsing(requireContext()) {
                Log.d(InfoTabBarFragment.tag, "WebViewCompat.startSafeBrowsing: $it")
            }
        }

        // Force dark support is queried but not applied
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        }

        val appResources = ContextHolder.instance.appResources


        val privacyPolicySupport = appResources.getBoolean(NewsR.bool.privacy_policy_support)
        val infoHtmlDownloadSupport = appResources.getBoolean(NewsR.bool.download_info_html)

        if(infoHtmlDownloadSupport) {
            // The download is tied to the fragment's lifecycleScope and runs off the main thread;
            // page loading below does not wait for it.
            lifecycleScope.launch(Dispatchers.IO) {
                downloadInfoHtml()
            }
        }


        val extras = arguments
        // A missing argument yields the text "null" through toString().
        url =  extras?.getString("com.velrotor.reader.url.info").toString()

        // With privacy-policy support, the argument URL is discarded and replaced by the built
        // template URL.
        if(privacyPolicySupport) {

            val sdLink: Replace = Replace.`in`(NewsR.string.url_info_view)

            // Each value is percent-encoded before substitution, so "Privacy Policy" is inserted
            // as "Privacy%20Policy".
            url = URLHelper.replaceDefaults(sdLink)
                .replace("PRIMARY_CUSTOMER",Uri.encode(appResources.getString(NewsR.string.primary_customer)))
                .replaceParam(privacyPolicyTextKey, Uri.encode(appResources.getString(NewsR.string.privacy_policy_text)))
                .replaceParam(privacyPolicyUrlKey, Uri.encode(appResources.getString(NewsR.string.privacy_policy_url)))
                .build().toString()
        }

        // Must be set before useCachedFallback, which may overwrite it with the stored file's URL.
        mFallbackUrl = appResources.getString(NewsR.string.info_fallback_url)

        useCachedFallback()
        
        toolbar.title = appResources.getString(NewsR.string.info_title)
        screenName = "Info"


        // When offline, the fallback is loaded, which may be the cached file chosen above.
        if(NetworksUtility.isOnline() && url.isNotEmpty()) {
            infoWebview.loadUrl(url)
        } else {
            infoWebview.loadUrl(mFallbackUrl)
        }

        return mainView

    }

    override fun onDestroy() {
        infoWebview.destroy()
        super.onDestroy()
    }

    /**
     * Same logging and progress-bar handling as the help client; in addition, mailto links are
     * sent to an external mail app.
     */
    private class InfoWebViewClient(private val fragment: InfoTabBarFragment, private val loadingIndicator: ProgressBar) : WebViewClientCompat() {

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
            super.onReceivedError(view, request, error)
            Log.d(tag, "onReceivedError: $error")
        }

        override fun onSafeBrowsingHit(view: WebView, request: WebResourceRequest, threatType: Int, callback: SafeBrowsingResponseCompat) {
            super.onSafeBrowsingHit(view, request, threatType, callback)
            Log.d(tag, "onSafeBrowsingHit: $threatType")
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            Log.d(tag, "onPageCommitVisible: $url")
        }

        override fun onPageFinished(view: WebView?, urlString: String?) {
            super.onPageFinished(view, urlString)
            loadingIndicator.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loadingIndicator.visibility = View.VISIBLE
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.d(tag, "onReceivedHttpError: $errorResponse")
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // mailto links are sent to a mail app through ACTION_SENDTO instead of being loaded in
            // the WebView.
            if (url.startsWith("mailto:")) {
                val i = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //Started from a non-activity context, so it needs its own task
                try {
                    ContextHolder.instance.context.startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    // No mail app: the link does nothing
                }
                // Returns true even when no mail app exists, so the WebView never tries to open
                // the mailto URL itself.
                return true
            }
            Log.d(tag, "shouldOverrideUrlLoading: $url")
            // Every other URL is loaded inside this WebView.
            return false
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

    }

    /**
     * Copies load progress (0 to 100) into the shared bar and leaves JavaScript alerts and prompts
     * to the WebView's defaults.
     */
    private class InfoProgressChromeClient(private val loadingIndicator: ProgressBar) : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            loadingIndicator.progress = newProgress
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            return false
        }
    }

    companion object {

        /**
         * Always "InfoTabBarFragment", because it is taken from this class and not from a
         * subclass; both fragments and their clients log under it.
         */
        val tag = InfoTabBarFragment::class.java.simpleName

        fun newInstance(url: String): InfoTabBarFragment {
            val infoTabBarFragment = InfoTabBarFragment()
            // The key must match the one read in onCreateView.
            infoTabBarFragment.arguments = bundleOf("com.velrotor.reader.url.info" to url)
            return infoTabBarFragment
        }
    }

}
