/*
 * Shows the onboarding flow from a configured web page. onCreate binds the three views, shows or
 * hides the close button, and then calls initWebView, which loads the URL with a spinner. After
 * the first page finishes, the WebView client is replaced so that every later navigation goes
 * through handleUrl. handleUrl either ignores the link, ends onboarding, or opens the link in
 * WebActivity or an outside app. Both ways of ending onboarding reset the stored onboarding state,
 * start the main activity and finish this one.
 */
package com.velrotor.reader.onboarding.url

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.webkit.WebViewClientCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OnboardingUrl : Hilt_OnboardingUrl() {

    private lateinit var onboardingWebView: WebView
    private lateinit var closeOnBoarding: Button
    private lateinit var progressBar: ProgressBar
    /**
     * Caches findViewById results by id. getOrPut treats a null mapping as absent, so an id that
     * resolved to null is looked up again on the next call.
     */
    private val cachedViews = HashMap<Int, View?>()

    private fun initWebView() {
        onboardingWebView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            allowContentAccess = true
        }
        // The spinner stays visible until onPageFinished or onReceivedError hides it.
        progressBar.visibility = View.VISIBLE
        onboardingWebView.loadUrl(appResources.getString(R.string.onboarding_url))
        onboardingWebView.webViewClient = WebViewClientCompat()
        // This client covers only the first page load: it swaps the spinner for the page, or for
        // the error text.
        onboardingWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
                onboardingWebView.visibility = View.VISIBLE
                // Links clicked on the loaded page are routed through handleUrl from here on. This
                // replacement client does not override onPageFinished or onReceivedError, so later
                // loads no longer change the spinner or the error text.
                onboardingWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                        return handleUrl(url, appResources.getBoolean(R.bool.onboarding_open_links_internally))
                    }
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                progressBar.visibility = View.GONE
                (getCachedView(R.id.onboardingError) as TextView).visibility = View.VISIBLE
                (getCachedView(R.id.onboardingError) as TextView).text = appResources.getString(R.string.onboarding_load_error)
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    /**
     * Always returns true, so the WebView never loads a link itself. If onboarding_url_domain is
     * empty, the domain check is skipped and every URL goes on to the close check and then to
     * opening.
     */
    fun handleUrl(url: String, openInternally: Boolean): Boolean {
        val context = ContextHolder.instance.context
        val domain = ContextHolder.instance.appResources.getString(R.string.onboarding_url_domain)
        // Only open links from the configured onboarding domain
        return if (domain.isNotEmpty() && !url.contains(domain)) {
            // A URL that does not contain the domain is dropped: nothing opens.
            true
        } else {
            try {
                // This is a substring match, so any URL with "close" anywhere in it, such as in a
                // query value, ends onboarding.
                if (url.contains(CLOSE)) {
                    OnBoardingUtil.resetOnboardingState(appResources)
                    ActivityUtility.startMainActivity(this)
                    finish()
                } else {
                    if (openInternally) {
                        openInWebActivity(url, context)
                    } else {
                        openExternally(url, context)
                    }
                }
            } catch (exception: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show()
                L.i("Error at Webview module", exception.message, exception)
            }
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_url)
        onboardingWebView = findViewById(R.id.onboardingWebView)
        closeOnBoarding = findViewById(R.id.closeOnBoarding)
        progressBar = findViewById(R.id.progressBar)

        // The close button follows the same reset, start and finish steps as a "close" URL in
        // handleUrl.
        if (appResources.getBoolean(R.bool.onboarding_show_close_button)) {
            closeOnBoarding.visibility = View.VISIBLE
            closeOnBoarding.setOnClickListener {
                OnBoardingUtil.resetOnboardingState(appResources)
                ActivityUtility.startMainActivity(this)
                finish()
            }
        } else {
            closeOnBoarding.visibility = View.GONE
        }

        // Must run after the lateinit views above are assigned, because initWebView reads
        // progressBar and onboardingWebView.
        initWebView()
    }

    private fun getCachedView(@IdRes id: Int) =
        cachedViews.getOrPut(id) { findViewById<View>(id) }

    private fun openExternally(url: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // Starting an activity from a non-Activity context requires this flag. The context here
        // comes from ContextHolder, not from this activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun openInWebActivity(url: String, context: Context) {
        // The title is passed empty. The extra asks WebActivity's WebView to handle links itself.
        val intent = WebActivity.createIntent(context, url, "")
        intent.putExtra("com.velrotor.reader.title", "")
        intent.putExtra("com.velrotor.reader.web_view_handles_links", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    companion object {
        private const val CLOSE = "close"
        private val TAG: String = OnboardingUrl::class.java.simpleName
    }
}
