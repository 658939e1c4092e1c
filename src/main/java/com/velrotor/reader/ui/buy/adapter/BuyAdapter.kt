/*
 * Shows BuyItem entries as a RecyclerView list of buttons. Lists submitted to this ListAdapter are
 * diffed with BuyItemDiffCallback. onCreateViewHolder inflates item_buy and wraps it in a
 * BuyViewHolder, and onBindViewHolder wires the click to the callback and lets the holder set the
 * button label.
 */
package com.velrotor.reader.ui.buy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.ui.buy.data.BuyItem

class BuyAdapter(private val appResources: AppResources, private val callback: BuyItemClickCallback) :
        ListAdapter<BuyItem, BuyAdapter.BuyViewHolder>(BuyItemDiffCallback) {

    override fun onBindViewHolder(holder: BuyViewHolder, position: Int) {
        val item = getItem(position)
        // The listener is replaced on every bind because holders are reused, so a tap always
        // reports the item the holder currently shows.
        holder.button.setOnClickListener { callback.onItemClicked(item) }
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_buy, parent, false)
        return BuyViewHolder(appResources, view)
    }


    class BuyViewHolder(private val appResources: AppResources, private val view: View) : RecyclerView.ViewHolder(view) {

        val button: Button = view.findViewById(R.id.buy_item)

        fun bind(element: BuyItem) {
            button.text = element.format(appResources)
        }
    }
}
