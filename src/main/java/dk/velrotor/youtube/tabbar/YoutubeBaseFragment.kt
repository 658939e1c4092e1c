package dk.velrotor.youtube.tabbar

import android.content.Context
import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.managers.FragmentComponentManager

/**
 * Base of the YouTube tab: injects the fragment when it is attached.
 */
open class YoutubeBaseFragment : Fragment() {
    override fun onAttach(context: Context) {
        // Injection comes after super.onAttach, since the fragment's component is reached through
        // its host, which is set only once attached.
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as YoutubeTabBarComponent).injectYoutubeBaseFragment(this)
    }
}
