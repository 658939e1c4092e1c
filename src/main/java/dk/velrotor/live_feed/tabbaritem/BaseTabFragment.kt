package dk.velrotor.live_feed.tabbaritem

import android.content.Context
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import dagger.hilt.android.internal.managers.FragmentComponentManager

/**
 * Base of the live feed tab's fragments: they are injected from the graph when attached.
 */
open class BaseTabFragment : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = FragmentComponentManager(this).generatedComponent() as LiveFeedFragmentComponent
        if (this is LiveFeedContentFragment) component.injectLiveFeedContentFragment(this)
    }

    fun getAppResources(): AppResources = ContextHolder.getInstance().appResources
}
