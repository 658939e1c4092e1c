package dk.velrotor.news_modules

import android.content.Intent
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UniverseActivityTest {

    @Test
    fun launcherOpensTheMainScreenWithTheConfiguredTabs() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val started: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(UniverseActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val titles = (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() }
        assertEquals(listOf("Support", "Apps", "Privacy"), titles)
    }
}
