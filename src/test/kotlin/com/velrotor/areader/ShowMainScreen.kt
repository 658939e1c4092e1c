package com.velrotor.areader

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.OkHttpFactory
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.signIn
import dk.velrotor.news_modules.useDeviceWebViewUserAgent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * The README's start command: starts the app as Android does (the manifest's launcher with the
 * app's own application class, then the main screen), prints what the screen shows and saves a
 * picture of it in target/. -Dlink=<uri> starts it with that link instead, as another app opens
 * it, and puts the screen the link opens on top. -Dsignin=<e-mail>:<password> then signs in
 * through the login/buy tab's screen as a user does, and the link comes after it, while the app
 * runs. -Dtab=<type> then opens the tab of that type, and a screen it starts comes on top;
 * -Dtap=<text>[,<text>...] then taps, in the topmost window shown (a dialog or popup too), the view
 * showing or described by each text in turn (Back presses the back key), letting background work
 * and downloads finish in between; -Dtype=<text> types into the shown text field and submits it as
 * the keyboard's action key does, and -Dthen=<text>[,<text>...] taps after it as -Dtap does. It
 * shows the top screen, the addresses its web views loaded and what the platform player plays.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
class ShowMainScreen {

    /** The screens open, as Android stacks them: the main screen first, the top screen last. */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * Throws while no screen has been opened.
     */
    private val top: Activity get() = screens.last().get()

    @Test
    fun show() {
        standin.StandInServer.start()
        // The platform player here knows no media; every source plays as one second of audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        useDeviceWebViewUserAgent()
        val players = mutableListOf<MediaPlayer>()
        // Every player created is kept, so that those still playing can be printed at the end.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val context = RuntimeEnvironment.getApplication()
        println("Application: ${context.javaClass.name}")
        // An empty property counts as not given.
        val link = System.getProperty("link")?.takeIf { it.isNotEmpty() }
        val signin = System.getProperty("signin")?.takeIf { it.isNotEmpty() }
        val view = link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(context.packageName) }
        // One who signs in starts the app first, and the link comes while it runs.
        val launch = view.takeIf { signin == null }
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // The launcher activity runs first; the main screen is built from the intent it starts.
        val controller = Robolectric.buildActivity(UniverseActivity::class.java, launched(launch)).setup()
        screens += controller
        val main = controller.get()
        idle()
        signin?.let {
            println("Signing in: ${it.substringBefore(':')}")
            // The text is split at the first colon, so a password may contain colons. A refused
            // sign-in is printed and the run carries on.
            runCatching { main.signIn(it.substringBefore(':'), it.substringAfter(':')) }
                .onFailure { refused -> println("Sign-in refused: ${refused.message}") }
            // The main screen comes back to the front, with a link when one comes: Android pauses it for a new intent.
            controller.pause()
            view?.let { controller.newIntent(launched(it)) }
            controller.resume()
            settle()
        }
        // A link's issue loads in the background: wait for the screen, dialog or message it brings.
        val started = mutableListOf<Intent>()
        val end = System.currentTimeMillis() + 10000
        // Stops after 10 s, or at the first started screen with a component, a shown page, a
        // showing dialog, or a second toast.
        while (link != null && System.currentTimeMillis() < end && started.none { it.component != null } && main.pages.isEmpty()
            && ShadowDialog.getLatestDialog()?.isShowing != true && ShadowToast.shownToastCount() < 2) {
            settle()
            started += generateSequence { shadowOf(main).nextStartedActivity }
        }
        // Also collects what was started after the loop's last pass, and the starts from when no
        // link was given.
        started += generateSequence { shadowOf(main).nextStartedActivity }
        val byTab = System.getProperty("tab")?.takeIf { it.isNotEmpty() }?.let {
            println("Opening tab: $it")
            main.openTab(it, emptyMap())
            settle()
            generateSequence { shadowOf(main).nextStartedActivity }.toList()
        }.orEmpty()
        // The screen a link or the tab opened comes on top, and an intent to the single-top main screen reaches it.
        (started + byTab).asReversed().forEach {
            // Without a link, only the tab's intents and those for the main screen are opened; the
            // others are only printed.
            if (link != null || it in byTab || it.component?.className == UniverseActivity::class.java.name) open(it) else println("Started: $it")
        }
        tap(System.getProperty("tap"))
        System.getProperty("type")?.takeIf { it.isNotEmpty() }?.let { text ->
            val field = find(window()) { it is EditText } as? EditText ?: error("No text field shows")
            println("Typing: $text")
            field.setText(text)
            // As the keyboard's action key does.
            field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
            settle()
        }
        tap(System.getProperty("then"))
        ShadowToast.getTextOfLatestToast()?.let { println("Message: $it") }
        println("Top screen: ${top.javaClass.name}")
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        println("Tabs: " + (0 until bar.menu.size()).joinToString(" | ") {
            // The checked tab is printed in brackets.
            bar.menu.getItem(it).run { if (isChecked) "[$title]" else "$title" }
        })
        println("Screen texts: " + texts(top.window.decorView).joinToString(" | "))
        window().takeIf { it != top.window.decorView }?.let { println("Dialog texts: " + texts(it).joinToString(" | ")) }
        // Robolectric draws no web page and plays no sound: what the web views loaded and what plays.
        views(top.window.decorView, all = true).filterIsInstance<WebView>().mapNotNull { shadowOf(it).lastLoadedUrl }.forEach { println("Web page: $it") }
        // DataSource keeps its source in a private field, read here by reflection only for
        // printing.
        val source = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        players.filter { it.isPlaying }.forEach { println("Playing: " + source.get(shadowOf(it).dataSource)) }
        generateSequence { shadowOf(top).nextStartedActivity }.forEach { println("Started: $it") }
        val root = top.window.decorView
        // coerceAtLeast(1) avoids a zero size, which createBitmap rejects, for a root that was
        // never laid out.
        val picture = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/main-screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.path}")
    }

    /** Starts the screen the manifest gives [intent], as Android does; gives the intent to the main screen that it starts as it ends. */
    private fun launched(intent: Intent): Intent {
        // The !! fails when no activity in the manifest takes the intent.
        val launcher = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        println("Launcher: $launcher" + (intent.data?.let { " opening $it" } ?: ""))
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, intent).setup()
        // The launcher is torn down once it has handed on.
        return shadowOf(splash.get()).nextStartedActivity.also { splash.pause().stop().destroy() }
    }

    /** As Android does: an intent to the single-top main screen reaches it as a new intent; another screen comes on top. */
    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val screen = runCatching { Class.forName(intent.component!!.className) as Class<Activity> }.getOrNull()
            ?: return println("Started: $intent")
        // Only one main screen ever exists: it is always screens.first().
        if (screen == UniverseActivity::class.java) screens.first().newIntent(intent) else screens += Robolectric.buildActivity(screen, intent).setup()
        settle()
    }

    /**
     * Taps each of the comma-separated [texts] in turn: the first view in the topmost window showing
     * or described by it that is, or sits in, a clickable view; "Back" presses the back key on the top screen.
     * The screens a tap opens come on top, and those it finishes go.
     */
    private fun tap(texts: String?) = texts?.split(',')?.filter { it.isNotBlank() }?.forEach { text ->
        if (text == "Back") {
            println("Pressing: Back")
            @Suppress("DEPRECATION")
            top.onBackPressed()
        } else {
            // Matches an exact content description, or the exact text of a TextView.
            fun shows(view: View) = view.contentDescription?.toString() == text || view is TextView && view.text?.toString() == text
            // Walks up from the matching view to the first clickable one, so a label inside a
            // clickable row taps the row.
            fun target() = views(window()).filter(::shows).firstNotNullOfOrNull { shown -> generateSequence(shown) { it.parent as? View }.firstOrNull { it.isClickable } }
            // What shows the text may still be on its way, e.g. a page scrolling in and loading.
            val deadline = System.currentTimeMillis() + 10000
            while (target() == null && System.currentTimeMillis() < deadline) {
                // idleFor advances the main looper's clock, so delayed posts run. The sleep gives
                // background threads real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            val view = target() ?: error("Nothing to tap shows \"$text\"")
            println("Tapping: $text")
            view.performClick()
        }
        settle()
        // Screens the tap started are stacked on top.
        generateSequence { shadowOf(top).nextStartedActivity }.toList().asReversed().forEach(::open)
        // drop(1) keeps the main screen even when it is finishing; only screens above it are torn
        // down and removed.
        screens.drop(1).filter { it.get().isFinishing }.forEach {
            it.pause().stop().destroy()
            screens -= it
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until background work and downloads have finished. */
    private fun settle() {
        var quiet = 0
        // It needs 150 quiet rounds of at least 20 ms each, about 3 s. A download, a running HTTP
        // call or pending main-thread work resets the count, so work that never ends keeps this
        // loop running.
        while (quiet < 150) {
            idle()
            Thread.sleep(20)
            quiet = if (DownloadManager().isDownloading() || OkHttpFactory.client().dispatcher.runningCallsCount() > 0 ||
                !shadowOf(Looper.getMainLooper()).isIdle) 0 else quiet + 1
        }
    }

    /** The topmost window shown: the top screen, or a dialog or popup over it. */
    private fun window(): View = WindowManagerGlobal.getInstance().run { viewRootNames.map { getRootView(it) } }.last { it.isShown }

    /** The view and the views in it that are shown (or all of them), parents first. */
    private fun views(view: View, all: Boolean = false): List<View> = if (!all && !view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), all) } }.orEmpty())

    private fun find(view: View, match: (View) -> Boolean): View? = views(view).firstOrNull(match)

    private fun texts(view: View): List<String> =
        views(view).filterIsInstance<TextView>().mapNotNull { it.text?.toString()?.takeIf { text -> text.isNotBlank() } }
}
