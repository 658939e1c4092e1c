/*
 * Shows one feed item in a WebView, loading a stored copy when one exists and the item's URL
 * otherwise. The item arrives as a Serializable argument from newInstance and is read back in
 * onCreate. onCreateView configures the WebView and keeps it hidden behind a progress bar until a
 * page finishes, then starts loading. Link navigation inside the page is handed to another app
 * through an intent. The WebView reference outlives the view: attachedWebView hands it out only
 * between onCreateView and onDestroyView, and the WebView is destroyed in onDestroy.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.live_feed.LayoutIds
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedStrings
import dk.velrotor.my_downloads.intPreference
import encoding.TextEncoding
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.regex.Pattern

class LiveFeedDetailFragment : BaseFragment() {

  private var webView: WebView? = null
  private var webViewAttached = false
  private var rss: FullRSS? = null
  /**
   * Set to true each time a link is diverted to another app; nothing in this class resets it.
   */
  var externalLinkOpened = false

  val logTag: String = LiveFeedDetailFragment::class.java.simpleName

  // The web view is only handed out while the fragment's view exists
  val attachedWebView: WebView?
    get() = if (webViewAttached) webView else null

  companion object {
    private const val RSS_ARG_KEY = "extra_rss_item"

    /**
     * Because the item travels in the arguments bundle, it is read back in onCreate even when the
     * fragment is recreated.
     */
    fun newInstance(rssItem: FullRSS): LiveFeedDetailFragment {
      return LiveFeedDetailFragment().apply {
        arguments = bundleOf(RSS_ARG_KEY to rssItem)
      }
    }

  }

  /**
   * Requires onCreate to have run, because rss is dereferenced with !!. With a stored file,
   * offline loads it with image tags removed, and online loads it by file URL. Without a stored
   * file, the remote URL is loaded whether or not the device is online.
   */
  @Synchronized
  fun loadContent(webView: WebView) {
    val myRss = rss!!
    val storageKey = myRss.storageKey
    val storage = Storage.getInstance()
    if (storage.fileExists(storageKey)) {
      val rssFile = storage.getFile(storageKey)
      // if its offline mode-> attempt to load strip <IMG> tags.
      if (!NetworksUtility.isOnline()) {
        loadLocalHtml(rssFile)
      }
      else {
        L.debug(logTag, "Loading local RSS url ${rssFile.absolutePath}")
        webView.loadUrl("file://${rssFile.absolutePath}")
      }
    } else {
      L.debug(logTag, "Loading RSS url ${myRss.url}")
      webView.loadUrl(myRss.url)
    }
  }

  /**
   * Decodes the file with String's default charset and loads it as inline data. It goes through
   * attachedWebView, so nothing loads once the view is destroyed.
   */
  private fun loadLocalHtml(rssFile: File) {
    try {
      val fis = FileInputStream(rssFile)
      val buffer = ByteArray(fis.available())
      fis.read(buffer)
      fis.close()
      val encoded = String(buffer)
      // Each match runs from <img to the first following >, so an attribute value containing >
      // ends the match early.
      val p = Pattern.compile("<img[^>]+>",
        Pattern.DOTALL)
      val m = p.matcher(encoded)
      val sb = StringBuffer()
      // appendReplacement with an empty replacement copies the text before each tag and drops the
      // tag; appendTail then adds everything after the last match.
      while (m.find()) {
        m.appendReplacement(sb, "")
      }
      m.appendTail(sb)
      val mimeType = ContextHolder.getInstance().appResources.getString(LiveFeedStrings.htmlMimeType)
      attachedWebView?.loadDataWithBaseURL("", sb.toString(), mimeType,
        TextEncoding.PAGE.name, null)
    } catch (e: IOException) {
      L.error(logTag, e.message, e)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // loadContent and setUserVisibleHint both rely on this being non-null.
    rss = requireArguments().getSerializable(RSS_ARG_KEY) as FullRSS?

  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(LayoutIds.liveFeedDetailFragment, container, false)
    // The progress bar stays up and the WebView stays GONE until onPageFinished swaps them.
    val progressBar = view.findViewById<ProgressBar>(LiveFeedIds.progressBar).apply {
      visibility = View.VISIBLE
      bringToFront()
    }
    val contentView = view.findViewById<WebView>(LiveFeedIds.webView).apply {
      visibility = View.GONE
      // Marks the web view as handed out for as long as this view exists; cleared in
      // onDestroyView. The view itself is destroyed in onDestroy.
      webView = this
      webViewAttached = true
      // JavaScript is on, and local files may load, but scripts in file URLs cannot read other
      // file or cross-origin URLs.
      settings.javaScriptEnabled = true
      settings.allowFileAccess = true
      settings.allowFileAccessFromFileURLs = false
      settings.allowUniversalAccessFromFileURLs = false
      settings.allowContentAccess = true
      isVerticalScrollBarEnabled = true
      isHorizontalScrollBarEnabled = false
      webChromeClient = WebChromeClient()
      webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
          progressBar?.visibility = View.GONE
          this@apply?.visibility = View.VISIBLE
        }

        // External links -> Open browser
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
          // Returning true stops every link navigation in this WebView; if no activity can handle
          // the URL, the error is logged.
          externalLinkOpened = true
          try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            view.context.startActivity(intent)
          } catch (ignored: Exception) {
            L.warn(logTag, "Unable to open URL $url")
          }
          return true
        }
      }
    }

    if (L.isDebugEnabled()) {
      // In debug builds this replaces the plain WebChromeClient set above, so page console
      // messages go to the log.
      contentView.webChromeClient = object : WebChromeClient() {
        override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
          L.debug(logTag, cm.message() + " -- From line "
            + cm.lineNumber() + " of "
            + cm.sourceId())
          return true
        }
      }
    }
    val prefs = requireContext().getSharedPreferences(
      "live.feed.actvitiy", Context.MODE_PRIVATE
    )
    // Preference for zooming contents
    val zoomPreference = prefs.intPreference(
      "zoomText", 0
    )

    // Observed with the view's lifecycle owner, so each zoom value is applied only while this view
    // exists.
    zoomPreference.observe(
      viewLifecycleOwner
    ) { savedZoom ->
      contentView.settings.textZoom = savedZoom
    }
    // Loading starts only after the settings and clients above are in place.
    loadContent(contentView)
    return view
  }

  override fun onDestroy() {
    // The WebView is destroyed here rather than in onDestroyView, so the reference lives as long
    // as the fragment.
    webView?.let {
      it.destroy()
      webView = null
    }
    super.onDestroy()
  }

  override fun onDestroyView() {
    // From here on attachedWebView returns null, so a late loadLocalHtml does nothing.
    webViewAttached = false
    super.onDestroyView()
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Counts a view each time the page becomes visible while the fragment is added.
    if (isVisibleToUser && isAdded) {
      rss!!.registerView()
    }
  }
}
