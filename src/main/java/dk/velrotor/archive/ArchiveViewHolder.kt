package dk.velrotor.archive

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.ModuleViewHolder

/**
 * The archive module's row: the date button and the grid of older issues.
 */
class ArchiveViewHolder(view: View) : ModuleViewHolder(view) {
    val container: View? = view.findViewById(R.id.archive_container)
    val recyclerView: RecyclerView? = view.findViewById(R.id.archive_recycler_view)
    val dateTextView: TextView? = view.findViewById(R.id.archive_date)
}
