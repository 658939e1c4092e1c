/*
 * Holds a native custom template ad and forwards asset clicks and impressions to it; both calls do
 * nothing while nativeAd is null.
 */
package dk.velrotor.dfp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import java.util.LinkedHashMap

class NativeCustomKioskAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var nativeAd: NativeCustomTemplateAd? = null
    var assetName: String? = null
    /**
     * The map keeps views in insertion order.
     */
    var views: MutableMap<Int, View> = LinkedHashMap()

    fun performAssetClick(assetName: String?) {
        nativeAd?.performClick(assetName)
    }

    fun recordImpression() {
        nativeAd?.recordImpression();
    }
}
