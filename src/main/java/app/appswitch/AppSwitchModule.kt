/*
 * Binds the app-switch module's view on every bind. It picks an image pair from the configuration
 * by device class and then orientation, and uses a named drawable when one resolves, otherwise
 * loading the URL. The click reports the module title and then opens the configured application.
 * The holder finds its two views once, and all other state is read from moduleConfiguration each
 * time the module is bound.
 */
package app.appswitch

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.load
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.utilities.ApplicationUtility

/**
 * A button that opens another app, or its store page when it is not installed. The button's
 * image is the configured drawable or URL for this device class and orientation.
 */
class AppSwitchModule : VLModule<AppSwitchModule.AppSwitchViewHolder, AppSwitchModuleConfiguration>() {

    /**
     * The views are looked up once, when the holder is created, so that rebinding a recycled
     * holder does not search the tree again.
     */
    class AppSwitchViewHolder(view: View) : ModuleViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
        val button: ImageView = view.findViewById(R.id.app_switch_button)
    }

    override val viewType: Int
        get() = 16

    /**
     * attachToRoot is false because the list attaches the item view itself; inflating into the
     * parent here would add it twice.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AppSwitchViewHolder =
        AppSwitchViewHolder(inflater.inflate(R.layout.module_app_switch, parent, false))

    override fun bindViewHolder(holder: AppSwitchViewHolder, position: Int) {
        CheckModuleTitle().check(moduleConfiguration.moduleTitle, holder.titleView)
        val context = holder.view.context
        // Orientation is read at bind time, so a tablet that rebinds after rotating picks the
        // other tablet pair.
        val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val (drawable, url) = with(moduleConfiguration) {
            when {
                // The phone pair is chosen whenever the device is not a tablet, whatever the
                // orientation; a phone held in landscape still gets the phone pair.
                !Screen.isTablet() -> drawableForButtonImagePhone to urlForButtonImagePhone
                landscape -> drawableForButtonImageTabletLandscape to urlForButtonImageTabletLandscape
                else -> drawableForButtonImageTabletPortrait to urlForButtonImageTabletPortrait
            }
        }
        // A null or empty drawable name skips the lookup and gives 0, which sends the bind to the
        // URL branch.
        val drawableId = drawable?.takeIf { it.isNotEmpty() }?.let {
            ContextHolder.getInstance().appResources.getIdentifier(it, "drawable", context.packageName)
        } ?: 0
        // A resolved drawable wins over the URL. Only an id of 0 loads the URL, so a name of ""
        // with a URL set shows the URL image.
        if (drawableId > 0) {
            holder.button.setImageResource(drawableId)
        } else {
            holder.button.load(url) {}
        }
        // Setting the listener on each bind replaces the previous one, so a recycled holder never
        // keeps another module's click.
        holder.button.setOnClickListener {
            // Without an applicationId the click does nothing and nothing is tracked. When there
            // is one, tracking happens before the app is opened.
            moduleConfiguration.applicationId?.let {
                trackModuleAction(moduleConfiguration.moduleTitle)
                ApplicationUtility.openApplication(context, it)
            }
        }
    }

    override fun onViewAttached(holder: AppSwitchViewHolder) {}

    override fun onViewDetached(holder: AppSwitchViewHolder) {}
}
