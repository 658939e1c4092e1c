package com.velrotor.reader.base.view

import com.velrotor.reader.base.ContextHolder
import kotlin.math.roundToInt

/**
 * Turns the configuration's dp values into pixels of this screen.
 */
class TransformationUnitDisplay {

    /**
     * Rounds to the nearest pixel; for example, 8dp at density 2.625 gives 21.
     */
    fun toPixels(fromWidth: Int): Int =
        (fromWidth * ContextHolder.getInstance().context.resources.displayMetrics.density).roundToInt()

    fun dpToPx(dp: Int): Int = toPixels(dp)
}
