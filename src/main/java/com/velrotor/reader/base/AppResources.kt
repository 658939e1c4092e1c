package com.velrotor.reader.base

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.DimenRes
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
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
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    fun getStringArray(@ArrayRes id: Int): Array<String> = context.resources.getStringArray(id)

    /** The resource's name without its package and type, e.g. app_name. */
    fun getResourceName(id: Int): String = context.resources.getResourceEntryName(id)

    /** Whether the app is the publisher's mobile edition. */
    fun isMobileEdition(): Boolean = getBoolean(com.velrotor.reader.base.R.bool.mobile_edition)

    fun getIdentifier(name: String, type: String, packageName: String): Int =
        context.resources.getIdentifier(name, type, packageName)
}
