package com.velrotor.reader.base.modules

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a sideways list so that the item nearest its start lines up with the list's left margin.
 */
class VLModuleSnapHelper(private val offsetPx: Int) : LinearSnapHelper() {

    /**
     * Scrolls only sideways: the view's decorated left edge minus the margin is the distance, e.g.
     * a left of 120 with offsetPx 16 moves 104.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray =
        intArrayOf(if (layoutManager.canScrollHorizontally()) layoutManager.getDecoratedLeft(targetView) - offsetPx else 0, 0)

    /**
     * The child whose left edge is nearest the margin wins; with no children this is null.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
        (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { Math.abs(layoutManager.getDecoratedLeft(it) - offsetPx) }
}
