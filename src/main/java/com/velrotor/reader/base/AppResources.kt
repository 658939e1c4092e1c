package com.velrotor.reader.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.WindowManager
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.PluralsRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.velrotor.reader.base.utils.Screen
import androidx.annotation.IntegerRes
import androidx.core.content.pm.PackageInfoCompat
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's resources as the reader code reads them.
 */
@Singleton
open class AppResources @Inject constructor(private val context: Context) {

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String = context.getString(id, *formatArgs)

    /**
     * Another name for the formatting getString.
     */
    fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any?): String = getString(id, *formatArgs)

    fun getBoolean(@BoolRes id: Int): Boolean = context.resources.getBoolean(id)

    /**
     * Picks the plural form but formats nothing, so a placeholder in the text stays as written.
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int): String = context.resources.getQuantityString(id, quantity)

    /**
     * In pixels, scaled for the screen's density.
     */
    fun getDimension(@DimenRes id: Int): Float = context.resources.getDimension(id)

    /** Lists are shown as grids on tablet-sized screens. */
    fun useGridLayout(): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * Null when the resource cannot be loaded.
     */
    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    fun getStringArray(@ArrayRes id: Int): Array<String> = context.resources.getStringArray(id)

    /** The resource's name without its package and type, e.g. app_name. */
    fun getResourceName(id: Int): String = context.resources.getResourceEntryName(id)

    /** Whether the app is the publisher's mobile edition. */
    fun isMobileEdition(): Boolean = getBoolean(R.bool.mobile_edition)

    /**
     * 0 when no such resource exists.
     */
    fun getIdentifier(name: String, type: String, packageName: String): Int =
        context.resources.getIdentifier(name, type, packageName)

    fun getWindowManager(): WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun isTablet(): Boolean = Screen.isTablet()

    fun getInteger(@IntegerRes id: Int): Int = context.resources.getInteger(id)

    fun getPackageName(): String = context.packageName

    fun getStringResource(@StringRes id: Int): String = getString(id)

    /**
     * Like getStringResource, a plain string: any styling in the resource is dropped.
     */
    fun getText(@StringRes id: Int): String = getString(id)

    /** A module's resources are the app's own here: there is nothing to register. */
    fun registerModule(module: Any) {}

    /**
     * The app's version code, as the manifest gives it.
     */
    val versionCode: Int
        get() = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
}
