/*
 * Looks up the demo module row's child views once, by findViewById, when the holder is built.
 * Every lookup except contentLayout is nullable, so a layout without those ids still binds, while
 * a missing contentLayout fails at construction.
 */
package dk.velrotor.demo

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrotor.reader.base.modules.ModuleViewHolder

class DemoModuleViewHolder(view: View) : ModuleViewHolder(view) {

    override val view: View = view
    val adContainer: RelativeLayout? = view.findViewById(R.id.adContainer)

    val contentLayout: ConstraintLayout = view.findViewById(R.id.contentLayout)
    val titleView: TextView? = view.findViewById(R.id.titleView)
    val imageView: ImageView? = view.findViewById(R.id.imageView)
    val footerLayout: ConstraintLayout? = view.findViewById(R.id.footerLayout)
}
