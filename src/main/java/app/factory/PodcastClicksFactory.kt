/*
 * Creates a new PodcastClicks on each call, typed as PodcastModule's click callback interface.
 */
package app.factory

import com.velrotor.reader.audio.universe.module.PodcastModule

class PodcastClicksFactory {
    fun createPodcastClicks(): PodcastModule.PodcastModuleClicks {
        return PodcastClicks()
    }
}
