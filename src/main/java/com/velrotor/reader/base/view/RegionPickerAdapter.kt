/*
 * Binds a list of regions into picker rows and colours the selected row. A row shows an image when
 * the region has an image URL, and its title otherwise. updateRegions replaces the list and the
 * selection and redraws every row. A tap emits the tapped region into the shared flow that the
 * owner passes in.
 */
package com.velrotor.reader.base.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.base.utils.load
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RegionPickerAdapter(
    private val selectedRegionEmitter: MutableSharedFlow<RegionItemConfiguration>,
    private val appResources: AppResources
) : RecyclerView.Adapter<RegionPickerAdapter.RegionPickerViewHolder>() {

    private var regions: List<RegionItemConfiguration> = emptyList()
    private var selectedRegion: RegionItemConfiguration? = null
    private val isLightBackground = UIHelper.isLightColor(appResources.getColor(R.color.region_picker_selected_background))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionPickerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.region_picker_item, parent, false)
        return RegionPickerViewHolder(view)
    }

    override fun getItemCount(): Int = regions.size

    override fun onBindViewHolder(holder: RegionPickerViewHolder, position: Int) {
        val region = regions[position]
        // Both branches set both visibilities because holders are recycled; leaving one unset
        // would show a stale image or title.
        if (region.imageURL.isNullOrBlank()) {
            holder.textView?.visibility = View.VISIBLE
            holder.imageView?.visibility = View.GONE
            holder.textView?.text = region.regionTitle
        } else {
            holder.textView?.visibility = View.GONE
            holder.imageView?.visibility = View.VISIBLE
            // Glide keeps the transformed image in its disk cache, so binding the same URL again
            // can reuse it.
            holder.imageView?.load(region.imageURL, { diskCacheStrategy(DiskCacheStrategy.RESOURCE) })
        }
        when {
            // Selection is matched with ==, so the equality of RegionItemConfiguration decides it.
            // A selected region with no colour of its own gets both configured selected colours.
            region == selectedRegion && region.backgroundColor.isNullOrEmpty() -> {
                holder.itemLayout?.setBackgroundColor(appResources.getColor(R.color.region_picker_selected_background))
                holder.textView?.setTextColor(appResources.getColor(R.color.region_picker_selected_text))
            }
            // With its own backgroundColor, only the background changes; a string Color.parseColor
            // cannot parse gives the configured selected background. Text colour is not set here,
            // so a recycled holder keeps its previous one.
            region == selectedRegion && region.backgroundColor.isNullOrEmpty().not() -> {
                holder.itemLayout?.setBackgroundColor(try {
                    Color.parseColor(region.backgroundColor)
                } catch (e: IllegalArgumentException) {
                    appResources.getColor(R.color.region_picker_selected_background)
                })
            }
            else -> {
                // Every unselected row resets both colours, which undoes any selected styling a
                // recycled holder carried.
                holder.itemLayout?.setBackgroundColor(appResources.getColor(R.color.region_picker_background))
                holder.textView?.setTextColor(appResources.getColor(R.color.region_picker_text))
            }
        }
        holder.itemLayout?.setOnClickListener {
            // emit is a suspending call, so the click launches a coroutine to run it. Each click
            // launches its own, so rapid taps can emit several times.
            GlobalScope.launch(Dispatchers.IO) {
                selectedRegionEmitter.emit(region)
            }
        }
    }

    /**
     * Replacing the references and calling notifyDataSetChanged rebinds all rows, so a change of
     * selection shows without any diffing.
     */
    fun updateRegions(regions: List<RegionItemConfiguration>, selectedRegion: RegionItemConfiguration?) {
        this.regions = regions
        this.selectedRegion = selectedRegion
        notifyDataSetChanged()
    }

    /**
     * Each property calls findViewById on every access rather than caching the view. as? yields
     * null when the layout lacks the id or holds another view type, and the ?. calls in
     * onBindViewHolder then skip it.
     */
    inner class RegionPickerViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val imageView
            get() = view.findViewById<View>(R.id.region_picker_item_image) as? ImageView
        val textView
            get() = view.findViewById<View>(R.id.region_picker_item_text) as? TextView
        val itemLayout
            get() = view.findViewById<View>(R.id.region_picker_item_layout) as? LinearLayout
    }
}
