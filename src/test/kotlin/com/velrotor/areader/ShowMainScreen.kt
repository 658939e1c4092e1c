package com.velrotor.areader

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The README's start command: starts the app as Android does (the manifest's launcher with the
 * app's own application class, then the main screen), prints what the screen shows and saves a
 * picture of it in target/. -Dlink=<uri> starts it with that link instead, as another app opens
 * it, and puts the screen the link opens on top. -Dsignin=<e-mail>:<password> then signs in through the login/buy
 * tab's screen as a user does. -Dtab=<type> then opens the tab of that type; -Dtap=<text>[,<text>...]
 * then taps, on the top screen or its dialog, the view showing each text in turn, letting
 * background work and downloads finish in between, and shows the top screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShowMainScreen {

    @Test
    fun show() {
        standin.StandInServer.start()
        // The platform player here knows no media; every source plays as one second of audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        useDeviceWebViewUserAgent()
        val context = RuntimeEnvironment.getApplication()
        println("Application: ${context.javaClass.name}")
        val link = System.getProperty("link")?.takeIf { it.isNotEmpty() }
        val launch = link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(context.packageName) }
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val launcher = context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        println("Launcher: $launcher" + (link?.let { " opening $it" } ?: ""))
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, launch).setup().get()
        val controller = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        val main = controller.get()
        idle()
        // A link's issue loads in the background: wait for the screen, dialog or message it brings.
        val started = mutableListOf<Intent>()
        val end = System.currentTimeMillis() + 10000
        while (link != null && System.currentTimeMillis() < end && started.none { it.component != null } && main.pages.isEmpty()
            && ShadowDialog.getLatestDialog()?.isShowing != true && ShadowToast.shownToastCount() < 2) {
            settle()
            started += generateSequence { shadowOf(main).nextStartedActivity }
        }
        System.getProperty("signin")?.takeIf { it.isNotEmpty() }?.let {
            println("Signing in: ${it.substringBefore(':')}")
            main.signIn(it.substringBefore(':'), it.substringAfter(':'))
            // The main screen comes back to the front.
            controller.pause().resume()
            settle()
        }
        System.getProperty("tab")?.takeIf { it.isNotEmpty() }?.let {
            println("Opening tab: $it")
            main.openTab(it, emptyMap())
            settle()
        }
        var top: Activity = main
        // As Android does, an intent to the single-top main screen reaches it as a new intent.
        (started + generateSequence { shadowOf(main).nextStartedActivity }).asReversed().forEach {
            if (it.component?.className == UniverseActivity::class.java.name && it.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                controller.newIntent(it)
                idle()
            } else if (link != null && it.component != null) {
                // The screen a link opened comes on top.
                @Suppress("UNCHECKED_CAST")
                top = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
                settle()
            } else {
                println("Started: $it")
            }
        }
        System.getProperty("tap")?.split(',')?.filter { it.isNotBlank() }?.forEach { text ->
            fun root() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: top.window.decorView
            // What shows the text may still be on its way, e.g. a page scrolling in and loading.
            val deadline = System.currentTimeMillis() + 10000
            while (find(root(), text) == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            val root = root()
            val view = generateSequence(find(root, text)) { it.parent as? View }.firstOrNull { it.isClickable }
                ?: error("Nothing to tap shows \"$text\"")
            println("Tapping: $text")
            view.performClick()
            settle()
            generateSequence { shadowOf(top).nextStartedActivity }.toList().lastOrNull()?.let {
                @Suppress("UNCHECKED_CAST")
                val screen = runCatching { Class.forName(it.component!!.className) as Class<Activity> }.getOrNull()
                    ?: return@let println("Started: $it")
                top = Robolectric.buildActivity(screen, it).setup().get()
                settle()
            }
        }
        ShadowToast.getTextOfLatestToast()?.let { println("Message: $it") }
        println("Top screen: ${top.javaClass.name}")
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        println("Tabs: " + (0 until bar.menu.size()).joinToString(" | ") {
            bar.menu.getItem(it).run { if (isChecked) "[$title]" else "$title" }
        })
        println("Screen texts: " + texts(top.window.decorView).joinToString(" | "))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog texts: " + texts(it.window!!.decorView).joinToString(" | "))
        }
        generateSequence { shadowOf(top).nextStartedActivity }.forEach { println("Started: $it") }
        val root = top.window.decorView
        val picture = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/main-screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.path}")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until background work and downloads have finished. */
    private fun settle() {
        var quiet = 0
        while (quiet < 150) {
            idle()
            Thread.sleep(20)
            quiet = if (DownloadManager().isDownloading() || OkHttpFactory.client().dispatcher.runningCallsCount() > 0 ||
                !shadowOf(Looper.getMainLooper()).isIdle) 0 else quiet + 1
        }
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
