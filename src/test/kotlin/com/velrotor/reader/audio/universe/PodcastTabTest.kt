package com.velrotor.reader.audio.universe

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.PodcastEpisode
import com.velrotor.reader.base.model.ProvisionalKt
import dk.velrotor.news_modules.UniverseActivity
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.StandInServer
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PodcastTabTest {

    /**
     * Filled by the create listener. single() asserts that exactly one player was made, and last()
     * is the newest.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun setUp() {
        StandInServer.start()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Must match the address the app gives the player, since the tests compare data sources built
     * from it.
     */
    private fun url(file: String) = "http://localhost:8089/audio/files/$file"

    /** Lets the player load the file as the stand-in serves it: known when found, failing when not. */
    private fun serve(file: String) {
        val found = OkHttpClient().newCall(Request.Builder().url(url(file)).build()).execute().use { it.isSuccessful }
        // Known files play as one second of audio; for missing ones, setting the source throws an
        // IOException.
        if (found) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(file)), ShadowMediaPlayer.MediaInfo(1000, 0))
        else ShadowMediaPlayer.addException(DataSource.toDataSource(url(file)), IOException("HTTP 404"))
    }

    /** The rows (title, detail) of the screen's audio list, once it has some. */
    private fun rows(activity: Activity): List<View> {
        // Polls for up to five seconds, because the list fills after background loading.
        val deadline = System.currentTimeMillis() + 5000
        var list: RecyclerView?
        do {
            idle()
            list = activity.findViewById(R.id.audio_list)
            // Measuring and laying out the list at a fixed 1000 by 2000 makes the RecyclerView lay
            // out child rows for the items that fit.
            list?.measure(0, 0)
            list?.layout(0, 0, 1000, 2000)
        } while ((list?.childCount ?: 0) == 0 && System.currentTimeMillis() < deadline && Thread.sleep(20) == Unit)
        return (0 until list!!.childCount).map { list.getChildAt(it) }
    }

    private fun View.texts() = listOf(R.id.audio_item_title, R.id.audio_item_detail).map { findViewById<TextView>(it).text.toString() }

    private fun overview(intent: Intent) = Robolectric.buildActivity(PodcastOverviewActivity::class.java, intent).setup().get()

    @Test
    fun podcastTabListsThePodcastsAndPlaysAChosenEpisodeIntoTheQueue() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The main screen is started with the intent that the splash screen started, so it gets
        // whatever the splash passes on.
        val main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        main.openTab("podcasts", emptyMap())
        val podcasts = rows(main)
        // The detail reads "1 episodes" for a single episode, so the count is not put in the
        // singular.
        assertEquals(listOf(listOf("Morning briefing", "2 episodes"), listOf("Science hour", "1 episodes")), podcasts.map { it.texts() })

        podcasts[0].performClick()
        val opened = shadowOf(main).nextStartedActivity
        // Tapping a podcast row starts the overview with that podcast's id as an extra.
        assertEquals("morning", opened.getStringExtra("podcast_id"))
        val episodes = rows(overview(opened))
        assertEquals(listOf(listOf("The week ahead", "00:01"), listOf("Council votes on the harbour", "00:02")), episodes.map { it.texts() })

        serve("morning-2.wav")
        episodes[1].performClick()
        idle()
        // Tapping the second episode must create exactly one player, given that episode's file and
        // actually playing.
        assertEquals(DataSource.toDataSource(url("morning-2.wav")), players.single().dataSource)
        assertTrue(players.single().isReallyPlaying)

        // The toolbar action on the main screen starts the queue screen, which lists only the
        // chosen episode, marked Playing.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.toolbar_action, 0)
        val queue = shadowOf(main).nextStartedActivity
        assertEquals(AudioQueueActivity::class.java.name, queue.component!!.className)
        val queued = rows(Robolectric.buildActivity(AudioQueueActivity::class.java, queue).setup().get())
        assertEquals(listOf(listOf("Council votes on the harbour", "Playing")), queued.map { it.texts() })
    }

    @Test
    fun anAudioFileTheServerLacksIsDroppedWithAMessage() {
        // The science overview screen supplies an audioPlayerManager without going through the
        // tab.
        val activity = overview(Intent().putExtra("podcast_id", "science"))
        val player = activity.audioPlayerManager
        serve("missing.wav")
        // The file is served as missing, so setting it on the player throws. The manager then
        // shows a message, stops playing, and clears both the current item and the queue.
        player.playAudioItem(PodcastEpisode(9, "Lost", url("missing.wav")), null, AudioTrackingSource.Podcast, null, true)
        idle()
        assertEquals("The audio could not be played", ShadowToast.getTextOfLatestToast())
        assertFalse(player.isPlaying)
        assertNull(player.currentItem)
        assertTrue(player.queue.isEmpty())
    }

    @Test
    fun narratedArticlesPlayInTurnAndTheOneInThePlayerToggles() {
        val activity = overview(Intent().putExtra("podcast_id", "science"))
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PodcastOverviewFragment
        // getNarratedArticles suspends, so it is called inside runBlocking, straight on the
        // fragment's repository.
        val narrated = runBlocking { fragment.audioRepository.getNarratedArticles("demo", 100) }
        assertEquals(listOf(NarratedArticle(1, "Harbour plans approved", url("article-1.wav"), 1)), narrated)
        // A second article pointing at a file the server has, so it can follow the first in the
        // queue.
        val next = NarratedArticle(2, "Second", url("science-1.wav"))
        serve("article-1.wav")
        serve("science-1.wav")
        val player = activity.audioPlayerManager
        // Playing a list queues all of it in order and starts the first item.
        player.playArticles(narrated + next, ProvisionalKt.ProvisionalItem("demo", 100), AudioTrackingSource.FrontPage, null)
        idle()
        assertEquals(listOf(narrated[0], next), player.queue.map { it.first })
        assertTrue(player.isPlaying)

        // Playing the article already in the player stops its playback. single() still holds, so
        // no new player was made.
        player.playArticle(narrated[0], null, AudioTrackingSource.FrontPage, null, true)
        idle()
        assertFalse(players.single().isReallyPlaying)

        // Completing the first article moves on: the next one becomes the current item, remains as
        // the queue's only entry, and plays in the newest player.
        players.single().invokeCompletionListener()
        idle()
        assertEquals(next, player.currentItem)
        assertEquals(listOf(next), player.queue.map { it.first })
        assertTrue(players.last().isReallyPlaying)
    }
}
