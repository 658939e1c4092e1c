package com.velrotor.reader.base.audio.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.velrotor.reader.base.R
import com.velrotor.reader.base.audio.AudioPlayerStatusCallback
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.mvvm.core.DialogHelper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's one audio player: plays items from their URL through the platform MediaPlayer, keeps
 * the play queue and, while playing, the streaming service in the foreground. Callable from any
 * thread; the player is driven on the main thread.
 */
@Singleton
class AudioPlayerManager @Inject constructor(
    private val context: Context,
    val audioPreferences: AudioPreferences,
) {
    /**
     * All player work is posted here, so the MediaPlayer is created on the main looper and its
     * listeners run there too.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The items are kept only in memory, while the queue of ids is kept in preferences. An id with
     * no item here is left out of queue and is never played next.
     */
    private val items = mutableMapOf<String, AudioItem>()
    private var player: MediaPlayer? = null
    /**
     * start() is called only once prepareAsync has finished. release resets this.
     */
    private var prepared = false
    private val statusCallbacks = mutableListOf<AudioPlayerStatusCallback>()

    /** The item in the player, playing or paused. */
    var currentItem: AudioItem? = null
        private set

    var isPlaying = false
        private set

    /** The queued items this player has been given, in playing order. */
    val queue: List<Pair<AudioItem, AudioTrackingSource?>>
        get() = audioPreferences.queue.mapNotNull { (mediaId, source) -> items[mediaId]?.let { it to source } }

    /**
     * Puts the item first in the queue and plays it; with [toggle], the item already in the
     * player pauses or resumes instead.
     */
    fun playAudioItem(
        item: AudioItem,
        provisional: ProvisionalKt.ProvisionalItem?,
        source: AudioTrackingSource?,
        dialogHelper: DialogHelper?,
        toggle: Boolean,
    ) {
        // The item is stored before the post, so queue and findAudioItem know it at once.
        items[item.mediaId] = item
        audioPreferences.addToPlaylist(item.mediaId, source, true)
        handler.post {
            // Without toggle, or for another item, the item loads again from its start, even when
            // it is the one playing.
            if (toggle && item.mediaId == currentItem?.mediaId) {
                // While the item is still preparing, isPlaying is false, so this calls resume.
                // That returns early, and the prepared listener starts playing later.
                if (isPlaying) pause() else resume()
            } else {
                load(item)
            }
        }
    }

    /** Tells [callback] when an item leaves the queue and when playing starts or stops. */
    fun addStatusCallback(callback: AudioPlayerStatusCallback) {
        statusCallbacks.add(callback)
    }

    fun currentAudioItem(): AudioItem? = currentItem

    /** The item of the queue's media id that this player has been given. */
    fun findAudioItem(mediaId: String): AudioItem? = items[mediaId]

    fun playArticle(
        article: NarratedArticle,
        provisional: ProvisionalKt.ProvisionalItem?,
        source: AudioTrackingSource,
        dialogHelper: DialogHelper?,
        toggle: Boolean,
    ) = playAudioItem(article, provisional, source, dialogHelper, toggle)

    /** Puts the articles first in the queue, in their order, and plays the first. */
    fun playArticles(
        articles: List<NarratedArticle>,
        provisional: ProvisionalKt.ProvisionalItem,
        source: AudioTrackingSource,
        dialogHelper: DialogHelper?,
    ) {
        // The rest go in reversed, each put first, and then the first article goes in last. For
        // [A, B, C], C goes in, then B, then A, which leaves the queue as A, B, C.
        articles.drop(1).asReversed().forEach {
            items[it.mediaId] = it
            audioPreferences.addToPlaylist(it.mediaId, source, true)
        }
        // An empty list queues and plays nothing.
        articles.firstOrNull()?.let { playAudioItem(it, provisional, source, dialogHelper, false) }
    }

    private fun load(item: AudioItem) {
        // Only one MediaPlayer exists at a time. The old one is freed before its item is replaced.
        release()
        currentItem = item
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setAudioAttributes(AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
        // Playing starts as soon as preparing ends.
        mediaPlayer.setOnPreparedListener {
            prepared = true
            resume()
        }
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        mediaPlayer.setOnErrorListener { _, what, extra ->
            loadFailed(item, "error $what/$extra")
            true
        }
        mediaPlayer.setOnCompletionListener { completed(item) }
        // setDataSource can throw for a bad URL. That is handled like an asynchronous error.
        try {
            mediaPlayer.setDataSource(item.url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            loadFailed(item, e.toString())
        }
    }

    private fun resume() {
        val mediaPlayer = player ?: return
        // Before preparing ends this does nothing; the prepared listener calls it again.
        if (!prepared) return
        mediaPlayer.start()
        isPlaying = true
        statusCallbacks.forEach { it.onPlayingChanged(true, currentItem) }
    }

    private fun pause() {
        // The callbacks are told even when there is no player, and then with a null item.
        player?.pause()
        isPlaying = false
        statusCallbacks.forEach { it.onPlayingChanged(false, currentItem) }
    }

    /** The item cannot be played: it leaves the player and the queue, and the user is told. */
    private fun loadFailed(item: AudioItem, reason: String) {
        L.error(TAG, "Could not play ${item.url}: $reason")
        release()
        // Unlike completion, a failure does not start the next item.
        audioPreferences.removeFromPlaylist(item.mediaId)
        statusCallbacks.forEach { it.onRemovedFromPlaylist(item) }
        // Runs on the main thread, since load runs only from posted work and from the player's
        // listeners.
        Toast.makeText(context, R.string.audio_load_failed, Toast.LENGTH_LONG).show()
    }

    /** The item played to its end: it leaves the queue, and the next known one plays. */
    private fun completed(item: AudioItem) {
        release()
        audioPreferences.removeFromPlaylist(item.mediaId)
        statusCallbacks.forEach { it.onRemovedFromPlaylist(item) }
        // The first queued item known here plays next. With none, nothing plays and currentItem
        // stays null.
        queue.firstOrNull()?.let { load(it.first) }
    }

    private fun release() {
        // Frees the player's native resources; the MediaPlayer cannot be used after this.
        player?.release()
        player = null
        prepared = false
        // Cleared together with the player, so currentItem is never an item with no player.
        currentItem = null
        isPlaying = false
    }

    private companion object {
        const val TAG = "AudioPlayerManager"
    }
}
