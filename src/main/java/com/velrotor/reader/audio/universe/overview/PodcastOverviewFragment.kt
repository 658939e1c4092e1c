/*
 * Reads the podcast id from its arguments and loads that podcast in the view's lifecycle scope. It
 * then fills the shared audio list: the header gets the podcast title, and each row gets an
 * episode title with its duration. The episodes are kept in a field, so a tapped row index picks
 * the episode handed to the player.
 */
package com.velrotor.reader.audio.universe.overview

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioListAdapter
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.PodcastEpisode
import com.velrotor.reader.base.utils.L
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * One podcast's episodes; choosing one plays it.
 */
class PodcastOverviewFragment : Hilt_PodcastOverviewFragment() {

    @Inject lateinit var audioRepository: AudioRepository
    @Inject lateinit var audioPlayerManager: AudioPlayerManager

    private var episodes: List<PodcastEpisode> = emptyList()

    companion object {
        fun newInstance(podcastId: String) =
            PodcastOverviewFragment().apply { arguments = bundleOf(PodcastOverviewActivity.PODCAST_ID to podcastId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            val podcast = try {
                // The id argument must be set, as newInstance does; without it the !! throws.
                audioRepository.getPodcast(requireArguments().getString(PodcastOverviewActivity.PODCAST_ID)!!)
            } catch (e: Exception) {
                L.error("PodcastOverviewFragment", "Podcast not loaded: $e")
                // On failure the header is cleared and the empty list shows the podcast_not_loaded
                // text.
                null
            }
            view.findViewById<TextView>(R.id.audio_header).text = podcast?.title
            episodes = podcast?.episodes.orEmpty()
            // formatElapsedTime takes seconds, so 125 gives 02:05 and 3725 gives 1:02:05.
            AudioListAdapter.show(view, episodes.map { it.title to DateUtils.formatElapsedTime(it.duration) },
                R.string.podcast_not_loaded) {
                // Plays the chosen episode under the Podcast tracking source.
                audioPlayerManager.playAudioItem(episodes[it], null, AudioTrackingSource.Podcast, null, true)
            }
        }
    }
}
