package com.velrotor.reader.base.utils

import androidx.preference.PreferenceManager
import com.velrotor.reader.Application
import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration

/**
 * The titles (customer/alias) the configuration's regions hold; the first region with titles is
 * the one the kiosk starts on.
 */
object UserConfig {

    private fun regionTitles() = AppConfig.getInstance().tabbarConfiguration.tabbarItems
        .flatMap { it.regions.orEmpty() }.mapNotNull { it.listOfTitles?.takeIf { titles -> titles.isNotEmpty() } }

    @JvmStatic
    fun getTitles(): Array<String> = regionTitles().firstOrNull().orEmpty().toTypedArray()

    @JvmStatic
    fun getAllTitles(): List<String> = regionTitles().flatten().distinct()

    /** The int the app keeps in its preferences under [key]; 0 when none is kept. */
    @JvmStatic
    fun getInt(key: String): Int = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getInt(key, 0)

    /** The region the kiosk starts on. */
    @JvmStatic
    fun getSelectedKiosk(): RegionItemConfiguration? = AppConfig.getInstance().tabbarConfiguration.tabbarItems
        .flatMap { it.regions.orEmpty() }.firstOrNull { !it.listOfTitles.isNullOrEmpty() }

    @JvmStatic
    fun getTitleFromSelectedKiosk(kiosk: RegionItemConfiguration?): Array<String> = kiosk?.listOfTitles.orEmpty().toTypedArray()

    @JvmStatic
    fun getExposeExternalBuyConfiguration(kiosk: RegionItemConfiguration?): ExposeExternalBuyConfiguration? = kiosk?.exposeExternalBuy
}
