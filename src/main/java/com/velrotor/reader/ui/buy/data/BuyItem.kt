/*
 * Wraps one billing SkuDetails and turns it into a button label by filling the buy_item_format
 * string with the description first and the price second.
 */
package com.velrotor.reader.ui.buy.data

import com.android.billingclient.api.SkuDetails
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

data class BuyItem(val skuDetails: SkuDetails) {

    fun format(appResources: AppResources): String {
        return String.format(
                appResources.getString(R.string.buy_item_format),
                skuDetails.description,
                skuDetails.price
        )
    }
}
