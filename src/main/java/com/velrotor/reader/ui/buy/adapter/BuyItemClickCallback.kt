package com.velrotor.reader.ui.buy.adapter

import com.velrotor.reader.ui.buy.data.BuyItem

/**
 * Told which product of the buy list was tapped.
 */
interface BuyItemClickCallback {
    fun onItemClicked(item: BuyItem)
}
