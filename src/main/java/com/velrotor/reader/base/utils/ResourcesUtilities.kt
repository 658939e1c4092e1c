package com.velrotor.reader.base.utils

import com.velrotor.reader.Application

/**
 * The app's resources for code without a context.
 */
object ResourcesUtilities {

    @JvmStatic
    fun getString(id: Int): String = Application.getContext().getString(id)
}
