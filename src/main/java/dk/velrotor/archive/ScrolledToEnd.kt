package dk.velrotor.archive

import androidx.recyclerview.widget.RecyclerView

/**
 * Runs [action] each time the list is scrolled down to its end.
 */
fun RecyclerView.doOnScrolledToEnd(action: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) action()
        }
    })
}
