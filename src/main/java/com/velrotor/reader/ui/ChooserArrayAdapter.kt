/*
 * Binds each ShareProvider to a row of the given layout. That layout must contain the
 * share_chooser_icon and share_chooser_label views.
 */
package com.velrotor.reader.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.velrotor.reader.R
import com.velrotor.reader.ui.share.ShareDialog

/**
 * The rows of the share dialog: each app's icon and name.
 */
class ChooserArrayAdapter(
    context: Context,
    @LayoutRes private val resource: Int,
    providers: List<ShareDialog.ShareProvider>,
) : ArrayAdapter<ShareDialog.ShareProvider>(context, resource, providers) {

    /**
     * Reuses convertView when the list offers one and inflates a new row otherwise. Either way,
     * both the icon and the label are set again, so a reused row shows no earlier provider's data.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        // The !! throws a NullPointerException if the list holds null at this position.
        val provider = getItem(position)!!
        view.findViewById<ImageView>(R.id.share_chooser_icon).setImageDrawable(provider.icon)
        view.findViewById<TextView>(R.id.share_chooser_label).text = provider.label
        return view
    }
}
