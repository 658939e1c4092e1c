package settings

import android.content.Context
import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of the settings screen, as Hilt would give it: the screen's fields are set from the
 * fragment's component when it attaches.
 */
open class BaseSettingsFragment : Fragment(), GeneratedComponentManager<Any> {

    /**
     * The manager is lazy, so it is made on first use rather than at construction.
     */
    private val componentManager by lazy { FragmentComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        // The cast below fails for any subclass other than MainSettingsFragment.
        super.onAttach(context)
        (generatedComponent() as MainSettingsFragmentComponent).injectMainSettingsFragment(this as MainSettingsFragment)
    }
}
