/*
 * Shows an app version screen with the package name, version string and device id, and hides two
 * gesture shortcuts on a touch overlay. A GestureDetector records flings into a swipe history, and
 * when the last eight form a set sequence, showDebugInfo builds an HTML report and loads it into a
 * WebView. Three confirmed single taps instead email the app's log files. The debug flag survives
 * recreation through the saved-state bundle or an intent extra. The send button mails the built
 * HTML, and back navigation removes this fragment in a back-stack transaction.
 */
package dk.velrotor.news_modules.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannedString
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.google.firebase.FirebaseApp
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.providers.AdProviderFactory
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import com.velrotor.reader.utilities.AdUtility

import dk.velrotor.news_modules.BoolResources
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.LayoutResources
import dk.velrotor.news_modules.StringResources

import java.io.File
import java.util.ArrayList

import kotlin.LazyThreadSafetyMode

class VersionPreferenceFragment : InjectableVersionPreferenceFragment() {

    /**
     * The detector is only built on the first touch event, when the fragment is attached and
     * context is non-null; NONE skips locking because touch callbacks arrive on the UI thread.
     */
    private val gestureDetectorLazy: Lazy<GestureDetector> = lazy(LazyThreadSafetyMode.NONE) {
        GestureDetector(context, SwipeGestureListener())
    }
    private val gestureListenerLazy: Lazy<View.OnTouchListener> = lazy(LazyThreadSafetyMode.NONE) {
        View.OnTouchListener { _, event -> gestureDetectorLazy.value.onTouchEvent(event) }
    }
    /**
     * Holds every recognised fling in order; it is cleared only when checkKonamiCode finds a
     * match.
     */
    private val swipes = mutableListOf<Direction>()
    /**
     * Written to the saved-state bundle so a recreated view reopens the debug report.
     */
    private var debugShowInfo: Boolean = false

    private lateinit var appResources: AppResources

    /**
     * Assigned only in showDebugInfo, and DebugEmailClickListener reads it, so that listener
     * relies on showDebugInfo having run first.
     */
    private lateinit var htmlContent: String

    private lateinit var appIdView: TextView
    private lateinit var versionView: TextView
    private lateinit var deviceIdView: TextView
    private lateinit var webView: WebView
    private lateinit var sendButton: Button
    private lateinit var internalOverlay: LinearLayout
    private lateinit var contentLayout: FrameLayout
    private lateinit var internalAppInfo: LinearLayout

    /**
     * Counts confirmed single taps; it is reset on reaching three and on every onCreateView.
     */
    private var clickCount: Int = 0
    /**
     * Read from preferences in onCreateView, with the default_configuration string as the
     * fallback, and appended unescaped into the report.
     */
    private var configuration: String? = null

    /**
     * Filled by collectFeatures and rendered by featureListString.
     */
    private val features = mutableListOf<String>()

    /**
     * Sorts the list in place, then ends each entry with a line break, so ["Bookmarks", "Archive"]
     * gives "Archive<br/>Bookmarks<br/>".
     */
    private fun featureListString(): String {
        features.sort()
        return buildString {
            features.forEach { feature: String ->
                append(feature)
                append("<br/>")
            }
        }
    }

    private enum class Direction {
        Up,
        Down,
        Left,
        Right,
    }

    /**
     * Expands the authenticate URL resource through Replace.`in`, then calls replace with empty
     * values for CUSTOMER, CATALOG and EXTRAS on the builder from URLHelper.fillDefaults, and
     * builds the final string.
     */
    private fun authenticateUrl(): String {
        val url = Replace.`in`(appResources.getString(StringResources.url_authenticate))
        return URLHelper.fillDefaults(url)
            .replace("CUSTOMER", "")
            .replace("CATALOG", "")
            .replace("EXTRAS", "")
            .build()
            .toString()
    }

    /**
     * Uses the resource's name as a bold heading with underscores turned into spaces before
     * capitalising, and puts the resource's string value on the line below.
     */
    private fun formatInfoSection(id: Int): String {
        val resName = StringHelper.capitalize(appResources.getResourceName(id).replace("_".toRegex(), " "))
        val value = appResources.getString(id)
        return "<br/><b>$resName:</b><br/>$value<br/>"
    }

    /**
     * Writes each stored template package as three lines (customer/name, version, url) followed by
     * a blank line; no packages gives an empty string.
     */
    private fun templatePackagesInfo(): String {
        val templatePackages = DatabaseHelper.getInstance().getTemplatePackages()
        return buildString {
            templatePackages.forEach {
                append(it.customer)
                append("/")
                append(it.name)
                append("<br/>")
                append(it.version)
                append("<br/>")
                append(it.url)
                append("<br/>")
                append("<br/>")
            }
        }
    }

    /**
     * Joins the trackerClassInformation of every registered tracker, each followed by a break tag.
     */
    private fun trackerClassInfo(): String {
        val trackers = TrackingUtilities.getTrackers()
        var alltrackerClassesInfo = ""
        trackers.forEach {
            alltrackerClassesInfo += it.trackerClassInformation + "</br>"
        }
        return alltrackerClassesInfo
    }


    /**
     * Does nothing when external storage is unavailable. Otherwise it attaches current.log and
     * previous.log from the external files directory to an ACTION_SEND_MULTIPLE email.
     */
    private fun sendLogFiles() {
        val externalPath = Application.getAppContext().getExternalFilesDir(null)

        if (externalPath != null) {
            val currentLogFile = File(externalPath.absolutePath + "/" + "current.log")
            val previousLogFile = File(externalPath.absolutePath + "/" + "previous.log")

            val email = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(appResources.getString(StringResources.log_email_recipient)))
                putExtra(Intent.EXTRA_SUBJECT, "${appResources.getString(StringResources.app_name)} logs")
            }

            val uris = ArrayList<Uri>()
            // The context check comes before requireContext, so that call cannot throw here; a
            // file that is missing or unreadable is simply left out of the attachments.
            if (currentLogFile.exists() && currentLogFile.canRead() && context != null) {
                // The authority is the package name plus ".fileprovider", and it must match a
                // provider declared in the manifest, or getUriForFile throws.
                val uriCurrentLogFile = FileProvider.getUriForFile(
                    requireContext(),
                    activity?.applicationContext?.packageName + ".fileprovider",
                    currentLogFile
                )
                uris.add(uriCurrentLogFile)
            }
            if (previousLogFile.exists() && previousLogFile.canRead() && context != null) {
                val uriPreviousFile = FileProvider.getUriForFile(
                    requireContext(),
                    activity?.applicationContext?.packageName + ".fileprovider",
                    previousLogFile
                )
                uris.add(uriPreviousFile)
            }
            // The list may be empty when neither log file qualifies; the chooser still opens.
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            startActivity(Intent.createChooser(email, "Send log files..."))
        }
    }


    /**
     * Turns boolean resources and runtime probes into readable feature labels. Two labels are
     * always added, and the rest depend on their flags.
     */
    private fun collectFeatures() {
        if (appResources.getBoolean(BoolResources.archive)) {
            features.add("Archive")
        }
        if (appResources.isMobileEdition()) {
            features.add("Mobile Edition")
        }
        if (appResources.getBoolean(BoolResources.archive_search)) {
            features.add("Archive search")
        }
        features.add("Pictures in article view")
        if (appResources.getBoolean(BoolResources.sharing)) {
            features.add("Email and Social Sharing")
        }
        features.add("Picture galleries in the article view")
        if (appResources.getBoolean(BoolResources.horizontal_page_overview)) {
            features.add("Horizontal Page Overview")
        }
        if (appResources.getBoolean(BoolResources.bookmarks)) {
            features.add("Bookmarks")
        }
        if (appResources.getBoolean(BoolResources.clickable_ads)) {
            features.add("Clickable Ads")
        }
        if (appResources.getBoolean(BoolResources.auto_delete)) {
            features.add("Auto delete")
        }
        if (appResources.getBoolean(BoolResources.automatic_download)) {
            features.add("Automatic download")
        }
        // Live feed yields one label only: with newsticker also true it reads "Newsticker",
        // otherwise "Live feed".
        if (appResources.getBoolean(BoolResources.live_feed)) {
            if (appResources.getBoolean(BoolResources.newsticker)) {
                features.add("Newsticker")
            } else {
                features.add("Live feed")
            }
        }
        if (appResources.getBoolean(BoolResources.push_notifications)) {
            features.add("Push Notifications")
        }
        if (appResources.getBoolean(BoolResources.rate_app)) {
            features.add("Rate this app")
        }
        // Each provider lookup is a probe: ClassNotFoundException means that SDK is absent, and
        // the label is skipped. Any other exception still propagates.
        try {
            AdProviderFactory.getCxenseProvider()
            features.add("Cxense SDK integration")
        } catch (ignored: ClassNotFoundException) {
        }
        try {
            AdProviderFactory.getAdtechProvider()
            features.add("Adtech SDK integration")
        } catch (ignored: ClassNotFoundException) {
        }
        // Adds "Region Picker" when at least one "kiosk" module has a "regions" entry; a null
        // module list adds nothing.
        AppConfig.getInstance().getConfiguration().getModules("kiosk")?.firstOrNull {
            it.has("regions")
        }?.let {
            features.add("Region Picker")
        }
    }

    /**
     * Switches the screen from the info panel to the content layout and turns on the debug
     * preference. It then builds the full HTML report and loads it into the WebView.
     */
    private fun showDebugInfo() {
        // Also set debug to true
        DebugPrefsUtil.setDebugEnabled(true)
        debugShowInfo = true

        contentLayout.visibility = View.VISIBLE
        internalAppInfo.visibility = View.GONE

        // Link to a deep-linking test page, parameterised by this build's deep link prefix and
        // package name.
        val debugUri = "https://test.reader.example/clh/index.php?prefix=" +
                appResources.getString(StringResources.deep_link_prefix) +
                "&packageId=" + Application.getAppContext().packageName
        htmlContent = buildString {
            append("<!DOCTYPE HTML>")
            append("<html>")
            append("<body>")
            append(formatInfoSection(StringResources.app_name))
            append("<br/><b>Push notification registration id:</b><br/>")
            append(CloudMessagingUtilities.getRegistrationId())
            append("<br/><br/><b>Features:</b><br/>")
            append(featureListString())
            append("<br/><br/><b>Tracker classes:</b><br/>")
            append(trackerClassInfo())
            val firebaseProjectId = FirebaseApp.getInstance().options.projectId
            if (firebaseProjectId != null) {
                append("<br/><b>FirebaseProject ID:</b><br/>")
                append("$firebaseProjectId <br/>")
            }
            append("<br/><b>Generic version tag:</b><br/>")
            append("3.22.05.24.mhn")
            append("<br/>")
            append("<br/><b>Generic branch:</b><br/>")
            append("master")
            append("<br/>")
            append("<br/><b>Configuration:</b><br/>")
            append(configuration)
            append("<br/><b>Deep link examples:</b><br/>")
            append("<a href=\"$debugUri\">Open deep-linking test page</a>")
            append("<br/><br/><b>Ads URL:</b><br/>")
            append(AdUtility.getAdsUrl())
            append("<br/><br/><b>Available URL:</b><br/>")
            append(getString(StringResources.url_available))
            append("<br/><br/><b>Authenticate URL:</b><br/>")
            append(URLHelper.completeUrl(authenticateUrl()))
            append("<br/><br/><b>Template packages:</b><br/>")
            append(templatePackagesInfo())
            append("<br/><b>App config JSON:</b><br/>")
            // Html.toHtml of a plain SpannedString escapes characters such as <, > and &, so the
            // indented JSON cannot break the surrounding markup.
            append(Html.toHtml(SpannedString(AppConfig.getInstance().toJson(2))))
            append("</body>")
            append("</html>")
        }

        // This setting is static and applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(true)
        // Returning true keeps the WebView itself from navigating; every clicked link, including
        // the deep-link test page, opens in WebActivity.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                WebActivity.open(this@VersionPreferenceFragment.context, url)
                return true
            }
        }
        // The report is passed inline with the MIME type from resources and UTF-8 encoding; no
        // network page is loaded.
        webView.loadData(htmlContent, appResources.getString(StringResources.html_mime_type), "UTF-8")
        // Runs a javascript: URL in the loaded page to set the body's text colour to white.
        webView.loadUrl("javascript:document.body.style.setProperty(\"color\", \"white\");")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // View fields are bound first, and appResources must be set before collectFeatures and
        // showDebugInfo, both of which read it.
        val root = inflater.inflate(LayoutResources.fragment_version_preference, container, false)

        internalOverlay = root.findViewById(IdRes.internal_overlay)
        internalAppInfo = root.findViewById(IdRes.internal_app_info)
        appIdView = root.findViewById(IdRes.app_id)
        versionView = root.findViewById(IdRes.version)
        deviceIdView = root.findViewById(IdRes.device_id)
        contentLayout = root.findViewById(IdRes.content)
        webView = root.findViewById(IdRes.webview)
        sendButton = root.findViewById(IdRes.button)

        appResources = ContextHolder.getInstance().getAppResources()
        sendButton.setOnClickListener(DebugEmailClickListener())
        appIdView.text = this@VersionPreferenceFragment.activity?.applicationContext?.packageName
        versionView.text = appResources.getFormattedString(
            StringResources.version_format,
            Application.getVersionName(), Application.getVersionCode(), "3.22.05.24.mhn"
        )
        deviceIdView.text = User.getDeviceId()
        // Only the listener lambda is created here; the detector behind it is still lazy.
        internalOverlay.setOnTouchListener(gestureListenerLazy.value)
        configuration = ReaderPreferenceUtilities.getString(
            "configuration",
            Application.getAppContext().getString(StringResources.default_configuration)
        )

        collectFeatures()

        // Restores the flag from the DEBUG_SHOW_INFO key of the activity intent or saved state,
        // defaulting to false.
        debugShowInfo = ActivityUtility.getBooleanValue(
            activity?.intent,
            savedInstanceState,
            DEBUG_SHOW_INFO,
            false
        )
        // Placed after collectFeatures so the rebuilt report lists the features.
        if (debugShowInfo) {
            showDebugInfo()
        }

        clickCount = 0
        setupToolbar(root)


        if (activity != null) {
            // On back, removes this fragment in a transaction added to the back stack, and sets
            // L.debugSettingsChanged.
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val fm = activity?.supportFragmentManager
                    val ft = fm?.beginTransaction()
                    ft?.remove(this@VersionPreferenceFragment)
                    ft?.addToBackStack(null)
                    ft?.commit()
                    L.debugSettingsChanged = true
                }
            }

            activity?.let {
                if (it is ComponentActivity) {
                    // Tied to this view's lifecycle, so the callback goes with the view.
                    it.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)
                }
            }
        }
        return root
    }

    /**
     * Stores the flag under the same key that onCreateView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(DEBUG_SHOW_INFO, debugShowInfo)
    }


    /**
     * Maps flings to directions and single taps to the log mail; it shares swipes and clickCount
     * with the fragment.
     */
    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Compared against the fling velocity that GestureDetector reports in pixels per second.
         */
        private val minimumVelocity = 150

        /**
         * Needs at least eight swipes, and the last eight must be Up, Up, Down, Down, Left, Right,
         * Left, Right. For example, [Left, Up, Up, Down, Down, Left, Right, Left, Right] matches
         * on indices 1 to 8, so the history is cleared and the report shown.
         */
        private fun checkKonamiCode() {
            L.debug("KONAMI", "KONAMI - checkForCorrectSwipeOrder + swipes=$swipes")

            val swipesSize = swipes.size
            if (swipesSize <= 7) return
            if (swipes[swipesSize - 8] != Direction.Up) return
            if (swipes[swipesSize - 7] != Direction.Up) return
            if (swipes[swipesSize - 6] != Direction.Down) return
            if (swipes[swipesSize - 5] != Direction.Down) return
            if (swipes[swipesSize - 4] != Direction.Left) return
            if (swipes[swipesSize - 3] != Direction.Right) return
            if (swipes[swipesSize - 2] != Direction.Left) return
            if (swipes[swipesSize - 1] != Direction.Right) return

            swipes.clear()
            showDebugInfo()
        }

        /**
         * Returning true from onDown makes the detector keep tracking the gesture; without it
         * onFling would never be delivered.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            try {
                // The faster axis picks horizontal or vertical; a fling that is too slow on that
                // axis, or has no movement along it, records nothing.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if ((e1.x - e2.x) > 0 && (Math.abs(velocityX) > minimumVelocity)) {
                        swipes.add(Direction.Left)
                    } else if ((e2.x - e1.x) > 0 && (Math.abs(velocityX) > minimumVelocity)) {
                        // The check runs only after a Right, since the sequence ends in Right.
                        swipes.add(Direction.Right)
                        checkKonamiCode()
                    }
                } else {
                    if ((e1.y - e2.y) > 0 && (Math.abs(velocityY) > minimumVelocity)) {
                        swipes.add(Direction.Up)
                    } else if ((e2.y - e1.y) > 0 && (Math.abs(velocityY) > minimumVelocity)) {
                        swipes.add(Direction.Down)
                    }
                }
            } catch (e: Exception) {
                Logging.logException(e, SwipeGestureListener::class.java)
            }
            return true
        }

        /**
         * Taps are counted only while the fragment has an activity; the third tap resets the count
         * and mails the logs.
         */
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            val activity = activity
            activity?.let {
                clickCount++
                Toast.makeText(activity, clickCount.toString() + " click(s)", Toast.LENGTH_SHORT)
                    .show()
            }

            // Three taps send the log files
            if (clickCount >= 3) {
                clickCount = 0
                sendLogFiles()
            }
            return true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Emails the debug report as text, converting htmlContent back to styled text with
     * Html.fromHtml. If no app can handle the send, a toast replaces the crash.
     */
    private inner class DebugEmailClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = getString(StringResources.html_mime_type)
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT, "Debug data from " + appResources.getString(
                    StringResources.app_name
                )
            )
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlContent))

            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."))
            } catch (ex: ActivityNotFoundException) {
                val activity = activity
                activity?.let {
                    Toast.makeText(
                        activity, "There are no email clients installed.",
                        Toast.LENGTH_SHORT
                    ).show()
                }


            }
        }
    }

    /**
     * Titles the toolbar and routes its navigation icon through the same back handling as the
     * system back button.
     */
    private fun setupToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(IdRes.toolbar_actionbar)
        toolbar.title = this.getResources().getString(StringResources.version_title);
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(View.OnClickListener { goBack(view) })
    }

    /**
     * Calls the activity's onBackPressed, which reaches the callback registered in onCreateView
     * while this view is alive.
     */
    private fun goBack(view: View) {
        (activity as? ComponentActivity)?.onBackPressed()
    }

    companion object {
        /**
         * Shared key for the intent extra and the saved-state entry.
         */
        private const val DEBUG_SHOW_INFO = "com.velrotor.reader.debug_show_info"
    }

}
