/*
 * Shows a help page inside a WebView. onCreateView sets up the layout and WebView settings, then
 * picks the page to load. A chrome client and a web client share one progress bar: the first sets
 * its progress and the second shows and hides it. The URL comes from the fragment arguments and is
 * replaced by the app's default help URL when it is not valid. It loads only when the device is
 * online, and otherwise a fallback URL is loaded. newInstance writes the argument under the same
 * key that onCreateView reads. onDestroy releases the WebView created in onCreateView.
 */
package dk.velrotor.news_modules.ui

import android.graphics.Bitmap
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
import androidx.fragment.app.Fragment
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.NetworksUtility

import dk.velrotor.news_modules.R as NewsR

class HelpTabBarFragment : InjectableUiFragment() {

    /**
     * Assigned in onCreateView and destroyed in onDestroy, so it is only usable between those two
     * calls.
     */
    lateinit var helpWebview: WebView
    private var progressBar: ProgressBar? = null
    /**
     * Read from resources in onCreateView and loaded instead of url when the device is offline or
     * url is empty.
     */
    protected lateinit var mFallbackUrl: String

    private lateinit var screenName: String

    /**
     * Filled in onCreateView from the arguments or the default help URL before it is loaded.
     */
    private var url = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val mainView = inflater.inflate(NewsR.layout.fragment_help_tab_bar, container, false)

        val toolbar = mainView.findViewById<Toolbar>(NewsR.id.help_toolbar_menu)
        helpWebview = mainView.findViewById(NewsR.id.help_webView)
        // The same bar instance is handed to both clients below.
        progressBar = mainView.findViewById<View>(NewsR.id.help_progress_bar) as? ProgressBar
        val webSettings: WebSettings = helpWebview.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setLoadWithOverviewMode(true) //auto-scale to screen
        webSettings.setUseWideViewPort(true) //correct scale to screen
        helpWebview.webChromeClient = HelpProgressChromeClient(progressBar!!)
        helpWebview.webViewClient = HelpWebViewClient(this, progressBar!!)

        // Start safe browsing if supported
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            // The callback receives whether safe browsing started and only logs it, using
            // InfoTabBarFragment's tag.
            WebViewCompat.startSafeBrowsing(requireContext()) {
                Log.d(InfoTabBarFragment.tag, "WebViewCompat.startSafeBrowsing: $it")
            }
        }

        // Force dark support is queried but not applied
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        }


        val resources = Application.getAppResources()

        val extras = getArguments()

        // toString() on a null result gives the text "null", so a missing argument reaches the
        // validity check as a string rather than as null.
        url = extras?.getString("com.velrotor.reader.url.help").toString()

        // If no specific url is set, use the default
        if (!URLHelper.isValidUrl(url)) {
            // An argument that is no URL (the tab's title, or none) falls back to the app's
            // default help URL.
            url = resources.getString(R.string.help_default_url)
        }
        mFallbackUrl = resources.getString(R.string.help_fallback_url)

        toolbar.title = resources.getString(NewsR.string.help_title)
        screenName = "Help"

        // Offline devices always get mFallbackUrl, even when url is set.
        if(NetworksUtility.isOnline() && url.isNotEmpty()) {
            helpWebview.loadUrl(url)
        } else {
            helpWebview.loadUrl(mFallbackUrl)
        }


        return mainView
    }

    override fun onDestroy() {
        // The WebView is destroyed before the fragment's own teardown runs.
        helpWebview.destroy()
        super.onDestroy()
    }

    /**
     * Logs load errors, safe browsing hits and committed pages under InfoTabBarFragment's tag, and
     * shows the progress bar between the start and finish of each page.
     */
    private class HelpWebViewClient(private val fragment: Fragment, private val loadingIndicator: ProgressBar) : WebViewClientCompat() {
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
            super.onReceivedError(view, request, error)
            Log.d(InfoTabBarFragment.tag, "onReceivedError: $error")
        }

        override fun onSafeBrowsingHit(view: WebView, request: WebResourceRequest, threatType: Int, callback: SafeBrowsingResponseCompat) {
            // The default safe-browsing handling runs first, and the threat type is only logged.
            super.onSafeBrowsingHit(view, request, threatType, callback)
            Log.d(InfoTabBarFragment.tag, "onSafeBrowsingHit: $threatType")
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            Log.d(InfoTabBarFragment.tag, "onPageCommitVisible: $url")
        }


        override fun onPageFinished(view: WebView?, urlString: String?) {
            super.onPageFinished(view, urlString)
            // Hides the bar when a page finishes; onPageStarted makes it visible again for the
            // next navigation.
            loadingIndicator.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loadingIndicator.visibility = View.VISIBLE
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.d(InfoTabBarFragment.tag, "onReceivedHttpError: $errorResponse")
        }
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        /**
         * Returning false lets the WebView load every link itself, so navigation stays inside this
         * screen.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            Log.d(InfoTabBarFragment.tag, "shouldOverrideUrlLoading: $url")
            return false
        }
    }

    /**
     * Copies WebView load progress into the shared progress bar.
     */
    private class HelpProgressChromeClient(private val loadingIndicator: ProgressBar) : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress runs from 0 to 100, which matches a ProgressBar's default maximum of
            // 100.
            loadingIndicator.progress = newProgress
        }

        /**
         * Returning false leaves JavaScript alerts and prompts to the WebView's default handling.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            return false
        }
    }

    companion object {

        fun newInstance(url: String): HelpTabBarFragment {
            val helpTabBarFragment = HelpTabBarFragment()

            // This key must match the one read in onCreateView, or the fragment falls back to the
            // default help URL.
            helpTabBarFragment.arguments = bundleOf("com.velrotor.reader.url.help" to url)

            return helpTabBarFragment
        }

    }

}
