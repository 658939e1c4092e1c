package dk.velrotor.news_modules

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebSettings
import java.time.Duration

/** The main screen, started as the launcher starts the app. */
fun startMainScreen(): UniverseActivity {
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
    return Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
}

/** Back to the first tab, which the next start opens again. */
fun UniverseActivity.backToFirstTab() {
    val bar = findViewById<BottomNavigationView>(R.id.bottom_navigation)
    if (bar.selectedItemId != bar.menu.getItem(0).itemId) onBackPressedDispatcher.onBackPressed()
}

/** Runs the main looper and lets background work go on until [until] holds ([seconds] at most). */
fun idleMainLooper(seconds: Int, until: () -> Boolean = { true }) {
    val deadline = System.currentTimeMillis() + seconds * 1000
    do {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    } while (!until() && System.currentTimeMillis() < deadline)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}

/** WebViews report a device WebView's user agent, with its Chrome version, as on a device; Robolectric's names none. */
fun useDeviceWebViewUserAgent() = ShadowWebSettings.setDefaultUserAgent(
    "Mozilla/5.0 (Linux; Android 15; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.6778.135 Mobile Safari/537.36")
