package com.velrotor.reader.base

import android.content.Context
import androidx.annotation.BoolRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's resources as the reader code reads them.
 */
@Singleton
open class AppResources @Inject constructor(private val context: Context) {

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String = context.getString(id, *formatArgs)

    fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any?): String = context.getString(id, *formatArgs)

    fun getBoolean(@BoolRes id: Int): Boolean = context.resources.getBoolean(id)

    fun getDimension(@DimenRes id: Int): Float = context.resources.getDimension(id)

    /** Lists are shown as grids on tablet-sized screens. */
    fun useGridLayout(): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    fun getIdentifier(name: String, type: String, packageName: String): Int =
        context.resources.getIdentifier(name, type, packageName)
}
