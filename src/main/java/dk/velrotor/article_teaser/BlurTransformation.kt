package dk.velrotor.article_teaser

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * A Glide transformation that returns a scaled copy of the source, ignoring outWidth, outHeight
 * and the pool.
 */
class BlurTransformation() : BitmapTransformation() {
    /**
     * Scales the bitmap down so it appears blurred when shown
     */
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Uses integer division, so a 640 by 400 source becomes 10 by 100 before scaling with
        // filtering.
        return Bitmap.createScaledBitmap(
            toTransform,
            toTransform.width / 64,
            toTransform.height / 4,
            true
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // A fixed key, so every use shares one cache identity.
        messageDigest.update("blur".toByteArray())
    }
}
