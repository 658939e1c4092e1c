/*
 * Looks up the kiosk ad layout's child views once, when the holder is built. The ad, image, text
 * and web views must exist, or construction throws; the body and headline views may be missing and
 * stay null.
 */
package dk.velrotor.dfp

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder

class NativeCustomKioskAdViewHolder(view: View) : ModuleViewHolder(view) {
    private val rootView: View = view
    val adView: NativeCustomKioskAdView = view.findViewById<View>(R.id.ad_view) as NativeCustomKioskAdView
    private val bodyView: View? = view.findViewById<View>(R.id.body)
    val contentView: View?
        get() { return bodyView }
    val imageView: ImageView = view.findViewById<View>(R.id.ad_image) as ImageView
    val textView: TextView = view.findViewById<View>(R.id.ad_text) as TextView
    val headlineView: TextView? = view.findViewById(R.id.headline)
    val webView: WebView = view.findViewById(R.id.ad_web_view)

    override val view: View
        get() = rootView
}
