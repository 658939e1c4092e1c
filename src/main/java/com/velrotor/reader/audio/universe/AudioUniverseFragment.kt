/*
 * Loads the podcast list once the view exists and shows it through AudioListAdapter.show, with one
 * row per podcast and its episode count. newInstance stores whether the fragment is embedded, and
 * onViewCreated reads that flag to hide the header, so the fragment must be built through
 * newInstance. The loaded list is kept in podcasts, so a tapped row index maps back to a podcast
 * id for the navigator.
 */
package com.velrotor.reader.audio.universe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.model.Podcast
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.L
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The podcasts on offer; choosing one opens its episodes. Embedded in a screen with a title of
 * its own, it shows no heading.
 */
class AudioUniverseFragment : Hilt_AudioUniverseFragment() {

    @Inject lateinit var audioRepository: AudioRepository
    @Inject lateinit var navigator: Navigator

    private var podcasts: List<Podcast> = emptyList()

    companion object {
        private const val EMBEDDED = "embedded"

        @JvmStatic
        fun newInstance(embedded: Boolean): Fragment =
            AudioUniverseFragment().apply { arguments = bundleOf(EMBEDDED to embedded) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.audio_header).apply {
            setText(R.string.podcast_title)
            isVisible = !requireArguments().getBoolean(EMBEDDED)
        }
        // The load runs in the view's lifecycle scope, so it is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            podcasts = try {
                audioRepository.getPodcasts()
            } catch (e: Exception) {
                L.error("AudioUniverseFragment", "Podcasts not loaded: $e")
                emptyList()
            }
            AudioListAdapter.show(view, podcasts.map { it.title to getString(R.string.podcast_episode_count, it.episodeCount) },
                R.string.podcasts_empty) { navigator.openPodcast(podcasts[it].id) }
        }
    }
}
