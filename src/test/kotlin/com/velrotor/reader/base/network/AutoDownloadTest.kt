/*
 * Tests the background download of new issues by starting the job service by hand and then
 * watching the server's request log, the database and the services the app starts. The first test
 * signs in, downloads an older issue and turns the setting on. It then runs the job and drives the
 * download service it queues until the newer issue is stored. The second test runs the job with
 * the setting off and checks that nothing is asked for. Posted work only runs when the main looper
 * is idled, so every wait idles it before checking.
 */
package com.velrotor.reader.base.network

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreEntryPoint
import dagger.hilt.EntryPoints
import dk.velrotor.news_modules.startMainScreen
import dk.velrotor.news_modules.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The automatic download of new issues, run as JobScheduler runs the job the setting schedules. */
@RunWith(RobolectricTestRunner::class)
class AutoDownloadTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start()
    }

    /**
     * Polls up to 500 times, 10 ms apart, so it gives up after about 5 seconds plus the time the
     * idled work takes. The looper is idled before each check so callbacks posted by background
     * work have run when the condition is read.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("still busy")
    }

    /**
     * Null when the catalog is not in the database; the tests read that as "never downloaded".
     */
    private fun stored(catalog: Int) = DatabaseHelper.getInstance().getCatalog("reader", catalog)

    /**
     * commit() writes synchronously, so the job run that follows reads the new value.
     */
    private fun setting(on: Boolean) = app.getSharedPreferences("reader_preferences", Context.MODE_PRIVATE).edit()
        .putBoolean("com.velrotor.reader.use_auto_download", on).commit()

    /**
     * Counts only exact matches of this catalog's description request. The first test waits for 2
     * of them for catalog 1003: one from the manual download and one from the job run.
     */
    private fun descriptionRequests(catalog: Int) = server.requests.count { it == "/content/catalog?customer=reader&catalog=$catalog" }

    /** The scheduled job's run: it hands over to the receiver, which queues the new issues. */
    private fun runJob() {
        // Scheduling comes first because the first test later counts the pending jobs. onStartJob
        // gets null, as the job body runs without real parameters.
        DownloadJobService.schedule(app)
        Robolectric.buildService(DownloadJobService::class.java).create().get().onStartJob(null)
    }

    @Test
    fun aRunDownloadsEachTitlesNewestIssueQueuingTheOnesItReplacesAndSkipsOnesNotAllowed() {
        // Ola holds the morning title, not the evening one.
        startMainScreen().signIn("ola@reader.invalid", "skog7")
        val older = runBlocking { EntryPoints.get(app, CoreEntryPoint::class.java).kioskRepository().getProvisional("reader", 1003) }
        DownloadManager().download(older.provisionalItems.single(), false, false)
        waitFor { stored(1003)?.isDownloaded() == true }
        setting(true)
        runJob()
        var service: Intent? = null
        // Reading nextStartedService removes the intent from the queue, so the first non-null one
        // is kept in service rather than read again.
        waitFor { service = service ?: shadowOf(app).nextStartedService; service != null && descriptionRequests(1003) == 2 }
        // Runs the queued work of the service the job started, with no flags and start id 1.
        Robolectric.buildService(DownloadService::class.java, service).create().startCommand(0, 1)
        waitFor { stored(1013)?.isDownloaded() == true }
        // A token request for catalog 2002 shows the run tried the title the user does not hold;
        // the next line checks it was not stored.
        waitFor { server.requests.any { it.startsWith("/oauth/token?customer=reader&catalog=2002") } }
        assertNull(stored(2002))
        // After the run exactly one job is still pending.
        assertEquals(1, app.getSystemService(JobScheduler::class.java).allPendingJobs.size)
    }

    @Test
    fun withTheSettingOffARunAsksForNothing() {
        // Dropping earlier requests means only what this run asks for is checked.
        server.requests.clear()
        runJob()
        // With nothing to wait for, a fixed pause and one idle give any background work time to
        // show itself before the checks.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.requests.none { it.startsWith("/content/") })
        assertNull(shadowOf(app).nextStartedService)
    }
}
