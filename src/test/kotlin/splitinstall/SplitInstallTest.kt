/*
 * Tests the split install service that SplitInstallFactory creates, against a local_testing folder
 * in the app's external files. splitFiles writes a splits.properties that maps both nb and fr to
 * split files but creates only the nb file, 64 zero bytes, then registers a listener that records
 * every session state. A request for nb must run through the full sequence of states and leave nb
 * in SplitLanguageRegistry, while fr fails as MODULE_UNAVAILABLE. The listener is unregistered
 * after each test.
 */
package splitinstall

import android.os.Looper
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode.MODULE_UNAVAILABLE
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SplitInstallTest {

    /**
     * JUnit creates the class anew for each test, so each test gets a fresh state list and
     * service.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val states = mutableListOf<SplitInstallSessionState>()
    private val listener = SplitInstallStateUpdatedListener { states += it }
    private val service = SplitInstallFactory.create(app)

    /** The local-testing directory the manifest names, with a split for Norwegian Bokmål. */
    @Before
    fun splitFiles() {
        idle()
        val dir = File(app.getExternalFilesDir(null), "local_testing").apply { mkdirs() }
        File(dir, "splits.properties").writeText("config.nb=base-nb.apk\nconfig.fr=base-fr.apk\n")
        File(dir, "base-nb.apk").writeBytes(ByteArray(64))
        service.registerListener(listener)
    }

    @After
    fun unregister() = service.unregisterListener(listener)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun request(language: String) =
        service.startInstall(SplitInstallRequest.newBuilder().addLanguage(Locale(language)).build())

    @Test
    fun aLanguageIsInstalledFromItsLocalSplitFileAndTheListenersAreToldEachState() {
        assertFalse(SplitLanguageRegistry(app).installedLanguages.contains("nb"))
        request("nb")
        idle()
        // idle runs everything posted, so the whole session, from PENDING to INSTALLED, finishes
        // within the test.
        assertEquals(listOf(PENDING, DOWNLOADING, DOWNLOADED, INSTALLING, INSTALLED), states.map { it.status })
        // All states belong to one session and name only nb.
        assertTrue(states.all { it.sessionId == states[0].sessionId && it.languages == listOf("nb") })
        // The downloaded byte count equals the 64-byte file written in splitFiles.
        assertEquals(64L, states.last().bytesDownloaded)
        assertTrue(SplitLanguageRegistry(app).installedLanguages.contains("nb"))
    }

    @Test
    fun aLanguageWithoutSplitFileFailsAsUnavailable() {
        request("fr")
        idle()
        // The missing file fails the request at once: one FAILED state and nothing before it.
        assertEquals(listOf(FAILED), states.map { it.status })
        assertEquals(MODULE_UNAVAILABLE, states.single().errorCode)
        assertFalse(SplitLanguageRegistry(app).installedLanguages.contains("fr"))
    }
}
