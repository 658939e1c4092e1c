/*
 * Connects a Play Billing client while the view exists. On a successful connection it looks up the
 * buy_skus ids as in-app products and hands them to the adapter as BuyItems. A tap starts Play's
 * purchase flow for that item. A failed setup or a lost connection shows the unavailable view
 * instead.
 */
package com.velrotor.reader.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.ui.buy.adapter.BuyAdapter
import com.velrotor.reader.ui.buy.adapter.BuyItemClickCallback
import com.velrotor.reader.ui.buy.data.BuyItem
import dagger.hilt.android.internal.managers.FragmentComponentManager
import javax.inject.Inject

/**
 * Lists the products sold through Google Play and buys the one tapped. Without Play's billing
 * service the list stays empty and says that buying is not available.
 */
class BuyFragment : Fragment(), BuyItemClickCallback, BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Injected in onAttach, so both fields are ready by onViewCreated.
     */
    @Inject lateinit var appResources: AppResources
    @Inject lateinit var kioskRepository: KioskRepository

    private lateinit var adapter: BuyAdapter
    private lateinit var billingClient: BillingClient

    /**
     * Injection runs here, before onCreateView and onViewCreated read the injected fields.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as BuyFragment_GeneratedInjector).injectBuyFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_buy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment acts as the click callback, so taps arrive in onItemClicked.
        adapter = BuyAdapter(appResources, this)
        view.findViewById<RecyclerView>(R.id.buy_list).apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified because, inside apply, the bare name adapter refers to the RecyclerView's
            // own property.
            adapter = this@BuyFragment.adapter
        }
        // The billing library requires enablePendingPurchases before build. Purchase results go to
        // onPurchasesUpdated on this fragment.
        billingClient = BillingClient.newBuilder(requireContext()).setListener(this).enablePendingPurchases().build()
        // The connection is made asynchronously; its result arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient.startConnection(this)
        // Fills the external_buy_group view on its own, whatever happens with the billing
        // connection.
        ExposeExternalBuy(kioskRepository, appResources).show(view.findViewById(R.id.external_buy_group))
    }

    override fun onDestroyView() {
        // Ends the connection together with the view; the next onViewCreated creates a new client.
        billingClient.endConnection()
        super.onDestroyView()
    }

    /**
     * Any response code other than OK shows the unavailable notice and skips the product query.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            showUnavailable()
            return
        }
        // Every id in the buy_skus array is queried as a one-time in-app product, not as a
        // subscription.
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(resources.getStringArray(R.array.buy_skus).toList())
            .setType(BillingClient.SkuType.INAPP)
            .build()
        // The query's result code is ignored, and null details give an empty list. runOnUiThread
        // submits the list on the UI thread from whatever thread calls back. With no activity
        // attached, the result is dropped.
        billingClient.querySkuDetailsAsync(params) { _, details ->
            activity?.runOnUiThread { adapter.submitList(details.orEmpty().map(::BuyItem)) }
        }
    }

    /**
     * Only shows the notice and makes no new connection. Nothing happens when the fragment has no
     * activity.
     */
    override fun onBillingServiceDisconnected() {
        activity?.runOnUiThread { showUnavailable() }
    }

    override fun onItemClicked(item: BuyItem) {
        // Opens Play's purchase screen for the tapped product's details; the outcome is delivered
        // to onPurchasesUpdated.
        billingClient.launchBillingFlow(requireActivity(), BillingFlowParams.newBuilder().setSkuDetails(item.skuDetails).build())
    }

    /** The billing client's listener for purchases. */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
    }

    /**
     * Does nothing once the view is gone.
     */
    private fun showUnavailable() {
        view?.findViewById<View>(R.id.buy_unavailable)?.visibility = View.VISIBLE
    }
}
