package dk.velrotor.demo

import android.content.Context
import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.managers.FragmentComponentManager

/**
 * Base of the demo tab: injects the fragment's fields when it is attached.
 */
open class DemoBaseFragment : Fragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as DemoFragmentComponent).injectDemoFragment(this as DemoFragment)
    }
}
