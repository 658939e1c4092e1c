/*
 * Acts as the Glide request listener for the demo cover. A failed load is logged with the
 * fragment's module name, and the banner flag is fixed when the listener is built.
 */
package dk.velrotor.demo

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.utils.Logging
import kotlinx.android.synthetic.main.fragment_demo.*

// Shows or hides the banner once the cover image has loaded
class PublicationImageListener constructor(private val fragment: DemoFragment, private val showBanner: Boolean) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        Logging.error(this, "${fragment.moduleName} failed to load publication image")
        // Returning false lets Glide carry on and apply its own error handling to the target.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // demo_banner is null when the fragment has no view, and the safe call then skips the
        // update.
        fragment.demo_banner?.apply {
            visibility = if (this@PublicationImageListener.showBanner) View.VISIBLE else View.GONE
        }
        // Returning false lets Glide set the loaded drawable on the target itself.
        return false
    }
}
