package com.velrotor.reader.base.utils

import android.content.Context
import android.net.ConnectivityManager
import com.velrotor.reader.base.ContextHolder

/**
 * The device's network state.
 */
object NetworksUtility {

    @JvmStatic
    fun isConnected(): Boolean {
        val manager = ContextHolder.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
