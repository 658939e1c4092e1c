/*
 * A LiveData of whether at least one network with working internet access is present. While it has
 * observers, a callback watches networks that advertise internet capability. Each new one is
 * probed off the main thread with its own socket factory, and only networks that pass go into a
 * set. Lost networks leave the set, and every change posts whether the set is non-empty. When the
 * last observer leaves, the callback is unregistered and the set cleared, so the value falls to
 * false.
 */
package com.velrotor.reader.base.utils

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * tag is used only to label log output.
 */
class ConnectionLiveData(val tag: String): LiveData<Boolean>() {

   /**
    * Set in onActive; onInactive unregisters whatever callback this holds, so the two must stay
    * paired.
    */
   private lateinit var networkCallback: ConnectivityManager.NetworkCallback
   private val connectivityManager: ConnectivityManager
   /**
    * Networks that passed the probe and have not been lost since; its size decides the emitted
    * value.
    */
   private val networks: MutableSet<Network>

    init {
        connectivityManager = getApplicationService()
        networks = mutableSetOf()
    }

    override fun onActive() {
        networkCallback = createNetworkCallback()
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    private fun updateConnectionState() {
        // Every caller runs on the main thread; postValue delivers the value there.
        postValue(networks.size > 0)
    }

    private fun createNetworkCallback() = object: ConnectivityManager.NetworkCallback(){
        override fun onAvailable(network: Network) {
            Log.d(tag, "onAvailable: $network")
            // Capabilities can be null for a network the manager no longer knows, so only an
            // explicit true goes on to the probe.
            val networkCapability = connectivityManager.getNetworkCapabilities(network)

            val hasInternetCapability:Boolean? = networkCapability?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            Log.d(tag, "onAvailable: $network, $hasInternetCapability")
            if(hasInternetCapability == true){
                // The probe does network I/O, so it runs on IO; a network that fails it is never
                // added and leaves the state unchanged.
                CoroutineScope(Dispatchers.IO).launch {
                    val hasInternet = DoesNetworkHaveInternet.hasInternet(network.socketFactory)
                    if(hasInternet){
                        // Additions and removals both happen on Main, so the set is touched from
                        // one thread only.
                        withContext(Dispatchers.Main) {
                            Log.d(tag, "onAvailable: adding network. $network")
                            networks.add(network)
                            updateConnectionState()
                        }
                    }
                }
            }
        }

        override fun onLost(network: Network) {
            Log.d(tag, "onLost: $network")
            // Removing a network that was never added leaves the set as it was, but the current
            // state is still posted.
            CoroutineScope(Dispatchers.Main).launch {
                networks.remove(network)
                updateConnectionState()
            }
        }
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        // Losses go unreported while unregistered; onActive's callback reports the networks anew.
        networks.clear()
        // The set was just cleared, so this always posts false.
        updateConnectionState()
    }

}
