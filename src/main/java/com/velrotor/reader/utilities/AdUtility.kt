package com.velrotor.reader.utilities

import com.velrotor.reader.Application
import com.velrotor.reader.R

/**
 * The app's ad settings.
 */
object AdUtility {

    /** The configured ads URL, or null when the app has none. */
    @JvmStatic
    fun getAdsUrl(): String? = Application.getContext().getString(R.string.ads_url).takeIf { it.isNotEmpty() }
}
