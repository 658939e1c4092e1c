/*
 * Holds the search module row's views, looked up once per inflated row. Every view is nullable, so
 * a layout may leave any of them out and callers must check each one. ModulesPagesContainer also
 * finds search_view and search_from_button by id, so renaming those ids breaks its query hand-off.
 */
package dk.velrotor.search

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

/**
 * The search module's row: the search box, the date range buttons, the hit count and the hits.
 */
class SearchViewHolder(view: View) : ModuleViewHolder(view) {
    val searchView: SearchView? = view.findViewById(R.id.search_view)
    val fromButton: TextView? = view.findViewById(R.id.search_from_button)
    val toButton: TextView? = view.findViewById(R.id.search_to_button)
    val resetView: View? = view.findViewById(R.id.search_reset)
    val countView: TextView? = view.findViewById(R.id.search_count)
    val countGroup: View? = view.findViewById(R.id.search_count_group)
    val countLabel: TextView? = view.findViewById(R.id.search_count_label)
    val resultsView: RecyclerView? = view.findViewById(R.id.search_results)
}
