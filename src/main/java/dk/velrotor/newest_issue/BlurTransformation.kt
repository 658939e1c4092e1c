/*
 * Makes a blurred copy of a bitmap, at the source's width and height, by way of a fixed 50x70
 * intermediate bitmap. The source is tinted and scaled down onto that bitmap, blurred there with
 * RenderScript's intrinsic blur, then drawn scaled up onto a new bitmap of the source size. Each
 * call creates and destroys its own RenderScript context and recycles the intermediate, so the
 * returned bitmap is the only one left in use.
 */
package dk.velrotor.newest_issue

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

class BlurTransformation(private val context: Context) {

    /**
     * BIG_IMAGE_WITDH works out to 70 - 20 = 50, so the intermediate is 50 wide and 70 high
     * whatever the source size.
     */
    companion object {
        const val RADIUS = 3
        const val FROM_STRECH_WIDTH = 20
        const val FROM_STRECH_HIGHT = 50
        const val COLOR = 0x0affffff
        const val SCALE_WITDH = 6f
        const val WITHOUT_BORDER = -1 * 10f
        const val SECOND_WITHOUT_BORDER = 10f
        const val BIG_IMAGE_HEIGHT = 70
        const val BIG_IMAGE_WITDH = BIG_IMAGE_HEIGHT-20
    }

    // Draws a tinted, downscaled copy of the bitmap, blurs it and scales it back to the source size.
    fun transform(toTransform: Bitmap): Bitmap {

        val sourceHeight = toTransform.height
        val sourceWidth = toTransform.width

        val transform = toTransform
        val paint = Paint()
        paint.also {
            it.flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            it.colorFilter = PorterDuffColorFilter(COLOR, PorterDuff.Mode.SRC_ATOP)
        }
        val output = Bitmap.createBitmap(BIG_IMAGE_WITDH, BIG_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)
        // For a 200x300 source the scale is 50/(200-20) ≈ 0.278 across and 70/(50+300) = 0.2 down;
        // the denominators are not the source size itself.
        canvas.scale(
            BIG_IMAGE_WITDH/(sourceWidth - FROM_STRECH_WIDTH.toFloat()),
            BIG_IMAGE_HEIGHT/(FROM_STRECH_HIGHT + sourceHeight.toFloat())
        )
        // These offsets are in scaled units, so in the 200x300 example (-10, 10) moves the image
        // about 2.8 px left and 2 px down.
        canvas.drawBitmap(
            transform,
            WITHOUT_BORDER,
            SECOND_WITHOUT_BORDER,
            paint
        )


        val rs = RenderScript.create(context)
        val allocationFirst = Allocation.createFromBitmap(
            rs, output, Allocation.MipmapControl.MIPMAP_NONE,
            Allocation.USAGE_SCRIPT
        )
        val allocationSecond = Allocation.createTyped(rs, allocationFirst.type)
        // U8_4 matches the four 8-bit channels of the ARGB_8888 intermediate, and RADIUS counts
        // the intermediate's pixels, so the blur spreads further once scaled back up.
        val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        script.setInput(allocationFirst)
        script.setRadius(RADIUS.toFloat())
        script.forEach(allocationSecond)
        allocationSecond.copyTo(output)
        // The context is destroyed only after copyTo has written the blurred pixels back into
        // output.
        rs.destroy()

        val blurred = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888)
        val outCanvas = Canvas(blurred).also {
            val desiredWidth = sourceWidth
            val desiredHeight = sourceHeight
            // For 200x300 this gives 200/44 ≈ 4.55 and 300/69 ≈ 4.35, so the (-3, -3) offset below
            // shifts the picture about 13.6 px left and 13 px up.
            val finalScaleX = desiredWidth/(BIG_IMAGE_WITDH - SCALE_WITDH)
            val finalScaleY = desiredHeight/(BIG_IMAGE_HEIGHT-1).toFloat()
            it.scale(finalScaleX,finalScaleY)
        }

        // The same paint is reused, so the tint filter is applied a second time on top of the
        // blurred pixels.
        outCanvas.drawBitmap(output, -1 * 3f, -1 * 3f, paint)
        output.recycle()
        return blurred

    }
}
