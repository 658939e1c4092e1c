package com.velrotor.reader.base.utils.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.view.TransformationUnitDisplay

/**
 * Puts 8dp between the items of a list of [spanCount] columns: below each item and, past the
 * first column, on its left.
 */
fun RecyclerView.addItemSpacing(spanCount: Int) {
    val space = TransformationUnitDisplay().toPixels(8)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val column = parent.getChildAdapterPosition(view) % spanCount
            // Only the left offset separates columns, so the first column sits flush with the
            // edge; rows are split by the bottom offset.
            outRect.set(if (column > 0) space else 0, 0, 0, space)
        }
    })
}
