package com.velrotor.reader.mvvm.core.viewmodel

import androidx.lifecycle.ViewModel
import com.velrotor.reader.mvvm.core.DialogHelper

/**
 * Base of the reader's view models; the dialog helper is handed on to what they create.
 */
abstract class BaseViewModel<T> : ViewModel() {
    /**
     * Null until the owning screen assigns it.
     */
    var dialogHelper: DialogHelper? = null
}
