package com.velrotor.reader.base.utils.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.view.TransformationUnitDisplay

/**
 * Spaces the items of a grid of [columns] evenly: the same gap between the columns, at both sides
 * and below each row.
 */
fun RecyclerView.applyGridSpacing(columns: Int) {
    val spacing = TransformationUnitDisplay().toPixels(8)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val column = parent.getChildAdapterPosition(view) % columns
            // With 3 columns and spacing 24, left and right are 24/8, 16/16 and 8/24, so every gap
            // and both edges get 24.
            outRect.left = spacing - column * spacing / columns
            outRect.right = (column + 1) * spacing / columns
            outRect.bottom = spacing
        }
    })
}
