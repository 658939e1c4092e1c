/*
 * Implements PodcastModule's click callback interface, adding only one private Boolean LiveData.
 */
package app.factory

import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.audio.universe.module.PodcastModule

class PodcastClicks : PodcastModule.PodcastModuleClicks {
    /**
     * Created with no initial value, so it holds nothing until something is posted or set.
     */
    private var isPlaying = MutableLiveData<Boolean>()
}
