package com.velrotor.reader.ui.buy.adapter

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.ui.buy.data.BuyItem

/**
 * Both checks compare only SKU identity, so a change in price or description alone is never
 * reported as a content change.
 */
object BuyItemDiffCallback : DiffUtil.ItemCallback<BuyItem>() {

    // Equal when both the SKU and the SKU type match
    override fun areContentsTheSame(oldItem: BuyItem, newItem: BuyItem): Boolean {
        return oldItem.skuDetails.sku == newItem.skuDetails.sku
                && oldItem.skuDetails.type == newItem.skuDetails.type
    }

    // Equal when the SKU matches
    override fun areItemsTheSame(oldItem: BuyItem, newItem: BuyItem): Boolean {
        return oldItem.skuDetails.sku == newItem.skuDetails.sku
    }
}
