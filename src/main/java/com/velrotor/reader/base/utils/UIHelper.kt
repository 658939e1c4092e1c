package com.velrotor.reader.base.utils

import androidx.core.graphics.ColorUtils

/**
 * Colour rules of the reader's views.
 */
object UIHelper {

    /**
     * A colour whose luminance is above the middle needs dark text on it.
     */
    @JvmStatic
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5
}
