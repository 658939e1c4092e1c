/*
 * Holds a module's root view and looks up its title and WebView once, at construction; either is
 * null if the layout lacks that id.
 */
package app.modules

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.R

class WebviewModuleHolder(override val view: View) : ModuleViewHolder(view) {
    var titleView = view.findViewById<TextView>(R.id.title)
        private set
    var webview = view.findViewById<WebView>(R.id.webview)
        private set
}
