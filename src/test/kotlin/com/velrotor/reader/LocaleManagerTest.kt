/*
 * Checks that the app's language comes from the languages string resource. The application sets
 * the default locale when it attaches its context, and each of the two screens sets it again when
 * created. LocaleManager.wrapContext gives a context localized to that language and maps Norwegian
 * to Bokmål.
 */
package com.velrotor.reader

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import com.velrotor.reader.base.R
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LocaleManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A context whose `languages` resource says the given language. */
    private fun saying(language: String) = object : ContextWrapper(app) {
        // Shares the app's assets, metrics and configuration and overrides only getString for the
        // languages id; every other lookup goes to super.
        val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int) = if (id == R.string.languages) language else super.getString(id)
        }
        override fun getResources() = res
    }

    /**
     * The tag of the configuration's first locale, such as "nb".
     */
    private fun Context.language() = resources.configuration.locales[0].toLanguageTag()

    @Test
    fun theAppAndTheScreensItStartsTakeTheLanguageOfTheLanguagesResource() {
        assertEquals("en", app.getString(R.string.languages))
        assertEquals("set when the application attached its context", Locale("en"), Locale.getDefault())
        for (screen in listOf(SplashScreenActivity::class.java, UniverseActivity::class.java)) {
            // The default is set to German before each screen, so the assertion after create
            // proves that the screen itself set it back to English.
            Locale.setDefault(Locale.GERMANY)
            Robolectric.buildActivity(screen).create()
            assertEquals(screen.simpleName, Locale("en"), Locale.getDefault())
        }
    }

    @Test
    fun wrapContextLocalizesToTheLanguageWithNorwegianAsBokmaalAndEnglishForNone() {
        assertEquals("sv", LocaleManager.wrapContext(saying("sv")).language())
        // "no" comes back as "nb", and wrapping also changes the process-wide default locale, as
        // the next assertion shows.
        assertEquals("nb", LocaleManager.wrapContext(saying("no")).language())
        assertEquals(Locale("nb"), Locale.getDefault())
        // An empty languages string gives English.
        assertEquals("en", LocaleManager.getLanguage(saying("").resources))
    }
}
