/*
 * A VLModule that shows podcasts by reusing AudioListAdapter inside its own module layout. reload
 * fetches the podcasts, trims them to the configured limit and stores them, and only then requests
 * a reload. bindViewHolder renders whatever podcasts holds at that moment. A tap records a module
 * action under the configured title before the navigator opens the podcast.
 */
package com.velrotor.reader.audio.universe.module

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioListAdapter
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.Podcast
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.view.CheckModuleTitle
import javax.inject.Inject

/**
 * The podcasts on offer, at most the configured limit; choosing one opens its episodes. The module
 * joins its list once the podcasts have loaded and stays out of it when they could not be had.
 */
class PodcastModule(
    private val audioRepository: AudioRepository,
    audioPreferences: AudioPreferences,
    private val appResources: AppResources,
    private val navigator: Navigator,
    clicks: PodcastModuleClicks
) : VLModule<PodcastModule.PodcastViewHolder, PodcastModuleConfiguration>() {

    /** What the app hears of the module's taps. */
    interface PodcastModuleClicks

    @Inject lateinit var audioPlayerManager: AudioPlayerManager

    private var podcasts: List<Podcast> = emptyList()

    class PodcastViewHolder(view: View) : ModuleViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.podcast_module_title)
    }

    override val viewType: Int
        get() = 13

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PodcastViewHolder =
        PodcastViewHolder(inflater.inflate(R.layout.module_podcast, parent, false))

    override fun bindViewHolder(holder: PodcastViewHolder, position: Int) {
        CheckModuleTitle().check(moduleConfiguration.title, holder.titleView)
        // show looks up audio_list and audio_empty inside holder.view, so module_podcast must
        // contain both.
        AudioListAdapter.show(holder.view, podcasts.map { it.title to appResources.getString(R.string.podcast_episode_count, it.episodeCount) },
            R.string.podcasts_empty) {
            // The tap is tracked first, then the podcast is opened; the index maps onto podcasts
            // in the order the rows were built.
            trackModuleAction(moduleConfiguration.title)
            navigator.openPodcast(podcasts[it].id)
        }
    }

    override suspend fun reload() {
        podcasts = try {
            // A null limit means no cap. With a limit of 3 and ten podcasts, the first three are
            // kept.
            audioRepository.getPodcasts().take(moduleConfiguration.limit ?: Int.MAX_VALUE)
        } catch (e: Exception) {
            L.error("PodcastModule", "Podcasts not loaded: $e")
            // Returning here skips requestReload and leaves the previous podcasts in place.
            return
        }
        // The reload is requested only after podcasts holds the new list, so the next bind sees
        // it.
        requestReload()
    }

    /**
     * There is nothing to start or stop when the view is attached or detached.
     */
    override fun onViewAttached(holder: PodcastViewHolder) {}

    override fun onViewDetached(holder: PodcastViewHolder) {}
}
