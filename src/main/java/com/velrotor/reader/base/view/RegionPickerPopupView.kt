/*
 * Shows the region picker as a focusable drop-down popup whose width depends on the screen, and
 * exposes taps as selectionFlow. The adapter emits into the private mutable flow. Outside code
 * sees only the read-only view, so it can collect but not emit.
 */
package com.velrotor.reader.base.view

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class RegionPickerPopupView(context: Context, appResources: AppResources) : PopupWindow(context) {

    /**
     * Created with default settings and no replay, so a selection emitted while nothing collects
     * is lost.
     */
    private val selectionEmitter = MutableSharedFlow<RegionItemConfiguration>()
    val selectionFlow = selectionEmitter.asSharedFlow()

    private val adapter = RegionPickerAdapter(selectionEmitter, appResources)

    private var recyclerView: RecyclerView? = null

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.region_picker_popup, null))
        recyclerView = contentView.findViewById<View>(R.id.region_picker_recycler_view) as? RecyclerView
        recyclerView?.adapter = adapter
        setBackgroundDrawable(null)
        elevation = 8.0F
        isFocusable = true
        // Width is a share of the default display's width: 40% on tablets and 80% otherwise. For a
        // 1080-pixel-wide screen that is 432 or 864.
        val display = appResources.getWindowManager().defaultDisplay
        val size = Point()
        display.getSize(size)
        if (appResources.isTablet()) {
            width = (size.x * 0.4).roundToInt()
        } else {
            width = (size.x * 0.8).roundToInt()
        }

        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun showAt(anchor: View, listOfRegions: List<RegionItemConfiguration>, selectedRegion: RegionItemConfiguration?) {
        // The popup is shown first; updateRegions then rebinds every row with the new list and
        // selection.
        showAsDropDown(anchor)
        adapter.updateRegions(listOfRegions, selectedRegion)
    }
}
