/*
 * Keeps the normal measurement unless a ratio is set. When both parts of the ratio are positive,
 * the height is recomputed from the measured width and the height spec is not consulted.
 */
package com.velrotor.reader.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height follows its width in a set aspect ratio.
 */
class AspectImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * Both parts start at zero, which leaves the normal measurement in place until setAspectRatio
     * is called.
     */
    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        // Asks for a new measurement so the new ratio takes effect.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratioWidth > 0 && ratioHeight > 0) {
            // Integer division truncates. For example, a width of 1080 with a 4:3 ratio gives 1080
            // * 3 / 4 = 810.
            setMeasuredDimension(measuredWidth, measuredWidth * ratioHeight / ratioWidth)
        }
    }
}
