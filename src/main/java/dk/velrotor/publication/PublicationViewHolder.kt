/*
 * Holds the publication module row's views, looked up once per inflated row.
 */
package dk.velrotor.publication

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

/**
 * The publication module's row: its title, the date selector and the grid of issues.
 */
class PublicationViewHolder(override val view: View) : ModuleViewHolder(view) {
    val constPublicationModule: ViewGroup? = view.findViewById(R.id.const_publication_module)
    /**
     * recyclerView is the only non-null view, so a layout without it fails when the holder is
     * created. The others may be missing, and callers must check them.
     */
    val recyclerView: RecyclerView = view.findViewById(R.id.publication_recycler_view)
    val group: View? = view.findViewById(R.id.publication_date_group)
    val dateView: TextView? = view.findViewById(R.id.publication_date)
    val titleView: TextView? = view.findViewById(R.id.publication_title)
}
