package com.velrotor.reader.audio.universe.queue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioListAdapter
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import javax.inject.Inject

/**
 * The play queue, the item playing marked; choosing the item in the player pauses or resumes it,
 * choosing another plays it.
 */
class AudioQueueFragment : Hilt_AudioQueueFragment() {

    @Inject lateinit var audioPlayerManager: AudioPlayerManager

    /**
     * The queue the rows were built from; clicks index into it, not into the live queue.
     */
    private var queue: List<Pair<AudioItem, AudioTrackingSource?>> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.audio_header).setText(R.string.audio_queue_title)
    }

    override fun onResume() {
        super.onResume()
        // Read again on every return, as the queue and play state may have changed meanwhile.
        showQueue()
    }

    private fun showQueue() {
        queue = audioPlayerManager.queue
        // Only a playing item is marked; a paused current item shows no mark.
        val playing = audioPlayerManager.currentItem?.mediaId?.takeIf { audioPlayerManager.isPlaying }
        AudioListAdapter.show(requireView(), queue.map { (item, _) ->
            item.title to getString(R.string.audio_playing).takeIf { item.mediaId == playing }
        }, R.string.audio_queue_empty) {
            // Each item plays with the source it was queued with.
            val (item, source) = queue[it]
            audioPlayerManager.playAudioItem(item, null, source, null, true)
            // The player takes the choice on the main thread's next turn; the list follows it.
            requireView().post { if (view != null) showQueue() }
        }
    }
}
