package dk.velrotor.search

import androidx.recyclerview.widget.RecyclerView

/**
 * Paging help for the search module's list of hits.
 */
object ArchiveItemAdapter {

    /** Runs [action] each time the user scrolls the list down to its end. */
    fun onScrolledToEnd(recyclerView: RecyclerView, action: () -> Unit) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) action()
            }
        })
    }
}
