package com.velrotor.reader.base

import android.content.Context
import androidx.annotation.StringRes

/**
 * The app's resources as the reader code reads them.
 */
open class AppResources(private val context: Context) {

    fun getString(@StringRes id: Int): String = context.getString(id)
}
