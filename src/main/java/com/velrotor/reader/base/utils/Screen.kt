package com.velrotor.reader.base.utils

import android.content.Context
import android.content.res.Configuration
import com.velrotor.reader.Application
import kotlin.math.roundToInt

/**
 * The device's screen class.
 */
object Screen {

    enum class DeviceTypes { PHONE, TABLET }

    /**
     * A smallest width of 600dp or more counts as a tablet.
     */
    @JvmStatic
    fun deviceType(): DeviceTypes =
        if (Application.getContext().resources.configuration.smallestScreenWidthDp >= 600) DeviceTypes.TABLET
        else DeviceTypes.PHONE

    /**
     * The same 600dp test as deviceType.
     */
    @JvmStatic
    fun isTablet(): Boolean = deviceType() == DeviceTypes.TABLET

    /** A screen of the large size class or bigger. */
    @JvmStatic
    fun isLargeScreen(): Boolean = Application.getContext().resources.configuration
        .isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    /** A screen of the extra-large size class. */
    @JvmStatic
    fun isXLargeScreen(): Boolean = Application.getContext().resources.configuration
        .isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE)

    /**
     * Portrait and undefined orientations both give false.
     */
    @JvmStatic
    fun isLandscape(): Boolean =
        Application.getContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Rounded to the nearest pixel: 10dp at density 1.5 gives 15 px, and 3dp gives 4.5, rounded to
     * 5.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
