package com.velrotor.reader.base.utils

import androidx.annotation.StringRes
import com.velrotor.reader.base.ContextHolder

/**
 * The app's resources for code that has no context of its own.
 */
object ResourcesUtilities {

    /**
     * An unknown id throws Resources.NotFoundException.
     */
    @JvmStatic
    fun getString(@StringRes id: Int): String = ContextHolder.getInstance().appResources.getString(id)
}
