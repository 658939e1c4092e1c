package com.velrotor.reader

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.ui.ShareToClipboardActivity
import com.velrotor.reader.ui.share.ShareDialog
import dagger.hilt.EntryPoints
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import dk.velrotor.news_modules.signIn
import dk.velrotor.news_modules.useDeviceWebViewUserAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWebView
import standin.StandInServer

/**
 * The article reader, opened as the app opens an issue's article, with the messages it sends its
 * page and the page's messages (through its JsBridge) as the article engine sends them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ArticleReaderTest.RecordingWebView::class])
class ArticleReaderTest {

    /** The platform WebView, keeping every script the reader evaluates in it. */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        /**
         * There is one list per shadow, and Robolectric makes one shadow per WebView, so each
         * reader's scripts are kept apart and an earlier reader's scripts never show up in a later
         * one's list.
         */
        val scripts = mutableListOf<String>()

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            // The script is recorded first and then passed on to ShadowWebView, so the base
            // shadow's own handling still takes place.
            scripts += script
            super.evaluateJavascript(script, callback)
        }
    }

    /**
     * This holds the controller, not just the activity, so close() can take the main screen
     * through pause and resume again.
     */
    private lateinit var mainController: ActivityController<UniverseActivity>
    /**
     * It is read through the controller on each use, so it always names the activity the
     * controller holds.
     */
    private val main get() = mainController.get()
    /**
     * This is the main screen's bottom navigation; backToTheKiosk compares its selection with the
     * first menu item.
     */
    private val bar get() = main.findViewById<BottomNavigationView>(dk.velrotor.news_modules.R.id.bottom_navigation)
    /**
     * It reaches the app's Hilt graph through the application, giving the kiosk repository and the
     * catalog helper that setup and open() use.
     */
    private val core get() = EntryPoints.get(main.application, CoreEntryPoint::class.java)

    @Before
    fun start() {
        StandInServer.start()
        // Every media source given to the player reports 1000 ms of duration and no preparation
        // delay, so the narration test can start playback.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        useDeviceWebViewUserAgent()
        // The splash is only run for the intent it starts; the main screen is built from that
        // intent so it begins with whatever the splash put in it.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        mainController = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        // This drains the work that setup posted before signing in.
        idle()
        main.signIn("kari@reader.invalid", "fjord42")
        // The call to single() fails setup unless the kiosk lists exactly one provisional item for
        // issue 1001.
        DownloadManager().download(runBlocking { core.kioskRepository().getProvisional("reader", 1001) }.provisionalItems.single(), false, true)
        // Setup polls until no download runs; 500 tries with 20 ms sleeps give about ten seconds
        // before it fails with "downloaded".
        settle("downloaded") { !DownloadManager().isDownloading() }
    }

    /** Back to the first tab, which the next start opens again. */
    @After
    fun backToTheKiosk() {
        // Only one back press is sent, and only when another tab is selected, so a test that ends
        // on the first tab leaves navigation alone.
        if (bar.selectedItemId != bar.menu.getItem(0).itemId) main.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * This runs every task queued on the main looper, including tasks that those tasks post.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * It polls done up to 500 times, draining the main looper before each check and sleeping 20 ms
     * after a miss. That is about ten seconds of sleep in all before an AssertionError carrying
     * what.
     */
    private fun settle(what: String, done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError(what)
    }

    /** Opens the article of the downloaded issue 1001 as a teaser does, and lets its page load. */
    private fun open(ref: String): ActivityController<ArticleContentActivity> {
        // This is the same single provisional item that setup downloaded.
        val item = runBlocking { core.kioskRepository().getProvisional("reader", 1001) }.provisionalItems.single()
        // In the background, as a module does: the helper hands over to the main thread on the way.
        CoroutineScope(Dispatchers.IO).launch { core.openCatalogHelper().openProvisionalOrDownload(PublicationTrackingSource.Other, item, null, 0, ref) }
        // It peeks rather than takes, so the intent stays queued for the next line.
        settle("the reader starts") { shadowOf(main).peekNextStartedActivity() != null }
        // The helper starts the reader from the main screen, so the reader's intent is taken from
        // there.
        return show(shadowOf(main).nextStartedActivity)
    }

    private fun show(intent: Intent): ActivityController<ArticleContentActivity> {
        // The check fails unless the intent targets the reader itself.
        assertEquals(ArticleContentActivity::class.java.name, intent.component!!.className)
        // setup() runs create through resume, so the WebView exists and has been asked to load its
        // page.
        val reader = Robolectric.buildActivity(ArticleContentActivity::class.java, intent).setup()
        // The page has loaded, as the WebView tells it.
        web(reader).let { shadowOf(it).webViewClient.onPageFinished(it, shadowOf(it).lastLoadedUrl) }
        // This drains the work queued by onPageFinished, so the scripts it leads to are recorded
        // before tests read them.
        idle()
        return reader
    }

    /** Closes the reader; the main screen is in front again. */
    private fun close(reader: ActivityController<ArticleContentActivity>) {
        // The reader goes through pause, stop and destroy, as it would when finishing.
        reader.pause().stop().destroy()
        // The main screen goes through pause and resume, so it reacts as it would on coming back
        // to the front.
        mainController.pause().resume()
        idle()
        // Intents the main screen queued in the meantime are dropped, so a later peek in open()
        // sees only the next reader's intent.
        shadowOf(main).clearNextStartedActivities()
    }

    /**
     * The WebView is looked up on each call, so it follows whichever reader is given.
     */
    private fun web(reader: ActivityController<ArticleContentActivity>) = reader.get().findViewById<WebView>(R.id.web_view)

    private fun scripts(reader: ActivityController<ArticleContentActivity>) = Shadow.extract<RecordingWebView>(web(reader)).scripts

    /** Sends the reader a message of its page. */
    private fun page(reader: ActivityController<ArticleContentActivity>, message: String) {
        (shadowOf(web(reader)).getJavascriptInterface("JsBridge") as ArticleContentActivity.JsBridge).postMessage(message)
        // postMessage runs on the test thread; draining the looper lets whatever it hands to the
        // main thread run before the test asserts.
        idle()
    }

    @Test
    fun anArticleOfADownloadedIssueShowsInTheIssuesTemplateWithItsTextAndBylines() {
        // The ref "1001-1" is the first article of the downloaded issue.
        val reader = open("1001-1")
        // The page that loads is the issue's own template, named after the customer and the issue.
        assertTrue(shadowOf(web(reader)).lastLoadedUrl.endsWith("templates_reader_1001.html"))
        // The call to single() also fails if the content message was sent more than once.
        val content = scripts(reader).single { it.contains("type: \"content\"") }
        // The list includes a second article's title, so the single content message carries other
        // articles of the issue besides the opened one.
        listOf("published: \"10 November 2025\"", "title: \"Harbour bridge opens\"", "subtitle: \"Cars cross from today\"",
            "\"author\": \"Ann Berg\"", "content: \"<p>The new bridge opened on Thursday.</p>\"", "title: \"Local team wins\"",
        ).forEach { assertTrue(it, content.contains(it)) }
        // Besides the content, the page is told by ref which article to show.
        assertTrue(scripts(reader).contains("javascript: window.postMessage({type: \"refid\", refid: \"1001-1\"}, \"*\")"))
        // The progress bar is hidden once the page has finished loading.
        assertEquals(View.GONE, reader.get().findViewById<View>(R.id.progress_bar).visibility)
    }

    @Test
    fun aBookmarkedArticleIsListedInTheBookmarksTabOpensFromItAndIsRemoved() {
        val reader = open("1001-1")
        // The page marks the article as bookmarked; close() then brings the main screen back to
        // the front.
        page(reader, """{"type": "bookmark", "refid": "1001-1", "value": true}""")
        close(reader)
        main.openTab("bookmarks", emptyMap())
        idle()
        // The tab's view is the fragment in the module container.
        val tab = main.supportFragmentManager.findFragmentById(ViewIds.module_fragment_container)!!.requireView()
        // The list may fill after the tab opens, so the test polls until exactly one row appears.
        settle("listed") { rows(tab).size == 1 }
        val row = rows(tab).single()
        // The row's section, title, subtitle and content are checked, each trimmed and joined with
        // " | ".
        assertEquals("News | Harbour bridge opens | Cars cross from today | The new bridge opened on Thursday.",
            listOf(R.id.bookmark_section, R.id.bookmark_title, R.id.bookmark_subtitle, R.id.bookmark_content)
                .joinToString(" | ") { row.findViewById<TextView>(it).text.trim() })

        // Tapping the card starts the reader from the main screen with the tracking source
        // Bookmarks.
        row.findViewById<View>(R.id.bookmark_card).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("Bookmarks", intent.getStringExtra("tracking_source"))
        // The reopened reader tells the page which refs are bookmarked, here only 1001-1.
        val again = show(intent)
        assertTrue(scripts(again).contains("javascript: window.postMessage({ \"type\": \"bookmark\", \"list\": [ \"1001-1\" ] }, \"*\")"))
        close(again)

        // A second tap while the row goes away does nothing.
        repeat(2) { row.findViewById<View>(R.id.bookmark_delete).performClick() }
        // Both taps leave the list empty, rather than the second one failing.
        assertEquals(0, rows(tab).size)
        // The empty state shows once the last row has gone.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.no_bookmarks_container).visibility)
        assertEquals("Articles you bookmark are kept here.", tab.findViewById<TextView>(R.id.no_bookmarks_text).text)
        // Leaving the tab stores the removal.
        main.openTab("kiosk", emptyMap())
        // The database change is polled for, because it follows the tab switch.
        settle("removed") { DatabaseHelper.getInstance().getBookmarkedArticles().isEmpty() }

        // Opened from its bookmark with its issue no longer on the device, the article fetches the issue again and opens in it.
        DownloadManager().deleteCatalog(DatabaseHelper.getInstance().getCatalog("reader", 1001)!!)
        // The bookmark's intent is reused after the issue's files and its catalog row have been
        // deleted.
        val gone = Robolectric.buildActivity(ArticleContentActivity::class.java, intent).setup()
        // The reader asks a question before fetching, which the settle label calls the mobile data
        // question; the positive button lets it go ahead.
        settle("the mobile data question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once the issue is fetched, the reader starts another reader for the same article, which
        // is checked next.
        settle("downloaded again") { shadowOf(gone.get()).peekNextStartedActivity() != null }
        assertEquals("1001-1", shadowOf(gone.get()).nextStartedActivity.getStringExtra("extra_article_ref"))
        // The test waits until the catalog row reports the issue as downloaded again.
        settle("stored again") { DatabaseHelper.getInstance().getCatalog("reader", 1001)?.isDownloaded() == true }
        close(gone)
    }

    @Test
    fun fromTheBookmarksTabAFailedSwipeOpensTheNextBookmarkAfterTheFirstArticle() {
        // These are all the articles of the stored issue 1001, handed to the reader as a whole
        // list.
        val articles = DatabaseHelper.getInstance().getArticles(DatabaseHelper.getInstance().getCatalog("reader", 1001), null)
        // The reader's intent is built by hand with the bookmark flag and the Bookmarks tracking
        // source, so the reader starts as if from the bookmarks tab without going through the tab.
        val reader = show(Intent(main, ArticleContentActivity::class.java).putExtra("extra_customer", "reader")
            .putExtra("extra_folder", articles[0].folder).putExtra("extra_catalog_id", 1001).putExtra("extra_article_ref", "1001-1")
            .putExtra("extra_articles", ArrayList(articles)).putExtra("tracking_source", "Bookmarks").putExtra("extra_bookmark", true))
        // The page first reports the opened article, then a swipe past it that the page could not
        // carry out.
        page(reader, """{"type": "opened-article", "refid": "1001-1"}""")
        page(reader, """{"type": "failed-swipe", "direction": "next"}""")
        // With 1001-1 open, a failed swipe to the next article starts a reader for 1001-2.
        assertEquals("1001-2", shadowOf(reader.get()).nextStartedActivity.getStringExtra("extra_article_ref"))
    }

    private fun rows(tab: View): List<View> = tab.findViewById<RecyclerView>(R.id.bookmarks_recycler_view).let { list ->
        idle()
        // The width is exactly 720 px; a height spec of 0 is UNSPECIFIED, which lets the list
        // measure to its content.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
        // The list is laid out at 720 by 4000 px so the RecyclerView creates its rows; only rows
        // that fit within 4000 px are returned.
        list.layout(0, 0, 720, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun sharingOffersTheAppsAndTheClipboardCopiesTheArticlesLink() {
        val reader = open("1001-1")
        // With no other app to share to, the clipboard is used at once.
        page(reader, """{"type": "share-article", "refid": "1001-1"}""")
        // The share start is polled for, since it may come after the message has been handled.
        settle("shared") { shadowOf(reader.get()).peekNextStartedActivity() != null }
        val direct = shadowOf(reader.get()).nextStartedActivity
        // With no target app, ShareToClipboardActivity starts straight away.
        assertEquals(ShareToClipboardActivity::class.java.name, direct.component!!.className)

        // One app is registered with a label, an icon, an activity and an ACTION_SEND text/plain
        // filter, so sharing finds a target.
        val chat = ComponentName("com.example.chat", "com.example.chat.Share")
        shadowOf(main.packageManager).installPackage(PackageInfo().apply {
            packageName = chat.packageName
            applicationInfo = ApplicationInfo().apply { packageName = chat.packageName; nonLocalizedLabel = "Chat" }
        })
        shadowOf(main.packageManager).setApplicationIcon(chat.packageName, ColorDrawable(Color.GRAY))
        shadowOf(main.packageManager).addActivityIfNotPresent(chat)
        shadowOf(main.packageManager).addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND, "text/plain"))
        page(reader, """{"type": "share-article", "refid": "1001-1"}""")
        // With a target present, the reader shows a chooser dialog instead.
        settle("the dialog shows") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val labels = (0 until list.adapter.count).map { (list.adapter.getItem(it) as ShareDialog.ShareProvider).label }
        // Installed apps come first and the copy entry comes last.
        assertEquals(listOf("Chat", "Copy link"), labels)

        // Position 1 is the copy entry.
        list.performItemClick(list, 1, 1)
        val intent = shadowOf(reader.get()).nextStartedActivity
        assertEquals(ShareToClipboardActivity::class.java.name, intent.component!!.className)
        // create() alone is enough for the clipboard activity to put the link on the clipboard.
        Robolectric.buildActivity(ShareToClipboardActivity::class.java, intent).create()
        val link = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(link, link.startsWith("http://localhost:8089/share/article/"))
        // The link answers HTTP 200, so the server recognises the link the app made.
        assertEquals(link, 200, (java.net.URL(link).openConnection() as java.net.HttpURLConnection).responseCode)
        // The server's requests include the token request for this customer and article.
        assertTrue(StandInServer.start().requests.contains("/share/token?customer=reader&article=1001-1"))
    }

    @Test
    fun fontSizeAndDarkModeChosenOnThePageAreAppliedToTheNextArticle() {
        val first = open("1001-1")
        // The first opening uses the default font size of 100.
        assertTrue(scripts(first).any { it.contains("\"font-size\": 100,") })
        // It also opens in light mode, with a white WebView background.
        assertTrue(scripts(first).contains("javascript: window.postMessage({ \"type\": \"darkmode\", \"darkmode\": false }, \"*\")"))
        assertEquals(Color.WHITE, shadowOf(web(first)).backgroundColor)
        // The page reports its changes; dark mode applies at once and turns the background black.
        page(first, """{"type": "font-size", "value": 130}""")
        page(first, """{"type": "darkmode", "darkmode": true}""")
        assertEquals(Color.BLACK, shadowOf(web(first)).backgroundColor)
        close(first)

        // The next article starts with the size and mode the page last chose.
        val next = open("1001-2")
        assertTrue(scripts(next).any { it.contains("\"font-size\": 130,") })
        assertTrue(scripts(next).contains("javascript: window.postMessage({ \"type\": \"darkmode\", \"darkmode\": true }, \"*\")"))
        assertEquals(Color.BLACK, shadowOf(web(next)).backgroundColor)
        // In dark mode the play label is white.
        assertEquals(Color.WHITE, next.get().findViewById<TextView>(R.id.play_label).currentTextColor)
    }

    @Test
    fun playingAnArticlesNarrationQueuesItAndThePageIsToldItPlays() {
        val reader = open("1001-1")
        // This is the reader's player; the checks below read its state directly.
        val player = reader.get().audioPlayerManager
        // An article without narration has nothing to play.
        page(reader, """{"type": "audio", "refid": "1001-2"}""")
        assertEquals(null, player.currentAudioItem())

        // The page reports the article as opened before asking for its audio.
        page(reader, """{"type": "opened-article", "refid": "1001-1"}""")
        page(reader, """{"type": "audio", "refid": "1001-1"}""")
        // This is polled, since playback only starts after the player has prepared.
        settle("playing") { player.isPlaying }
        // The current item carries the article's title.
        assertEquals("Harbour bridge opens", player.currentAudioItem()!!.title)
        // The queue holds one entry, and that entry's first component is "article-2".
        assertEquals(listOf("article-2"), player.audioPreferences.queue.map { it.first })
        // The page is told the article plays and, as checked next, that it joined the playlist.
        settle("the page is told") {
            scripts(reader).contains("javascript: window.postMessage({ \"type\": \"audio\", \"play\": true, \"refid\": \"1001-1\" }, \"*\")")
        }
        assertTrue(scripts(reader).contains("javascript: window.postMessage({ \"type\": \"playlist\", \"add\": true, \"refid\": \"1001-1\" }, \"*\")"))

        // A second audio message for the playing article pauses it.
        page(reader, """{"type": "audio", "refid": "1001-1"}""")
        settle("paused") { !player.isPlaying }
        // The page is then told play false for the article.
        settle("the page is told it stopped") {
            scripts(reader).contains("javascript: window.postMessage({ \"type\": \"audio\", \"play\": false, \"refid\": \"1001-1\" }, \"*\")")
        }

        // An article the server gives without narration leaves the queued one's article marked.
        val description = Storage.getInstance().getFile(DatabaseHelper.getInstance().getCatalog("reader", 1001)!!.folder!!).resolve(DownloadInfo.DESCRIPTION)
        // The second entry of articles has its narratedArticles set to JSON null, and the file is
        // rewritten.
        description.writeText(JSONObject(description.readText()).apply { getJSONArray("articles").getJSONObject(1).put("narratedArticles", JSONObject.NULL) }.toString())
        val again = open("1001-1")
        // The reopened reader still tells the page that 1001-1 is in the playlist.
        assertTrue(scripts(again).contains("javascript: window.postMessage({ \"type\": \"playlist\", \"add\": true, \"refid\": \"1001-1\" }, \"*\")"))
    }
}
