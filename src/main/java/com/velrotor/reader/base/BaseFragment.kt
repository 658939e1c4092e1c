package com.velrotor.reader.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.mvvm.core.DialogHelper
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of the reader's fragments: it is the entry point of the fragment's graph, and its view
 * models come from the graph's view model component.
 */
abstract class BaseFragment : Fragment(), GeneratedComponentManager<Any> {

    private val componentManager by lazy { FragmentComponentManager(this) }

    protected open fun inject() {}

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())

    /** The view model, handed the fragment's dialog helper when it is one of the reader's. */
    fun <T : ViewModel> createViewModel(modelClass: Class<T>): T = ViewModelProvider(this).get(modelClass)
        .also { (it as? BaseViewModel<*>)?.dialogHelper = DialogHelper(requireActivity()) }
}
