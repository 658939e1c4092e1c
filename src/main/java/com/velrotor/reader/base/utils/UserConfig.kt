package com.velrotor.reader.base.utils

import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration

/**
 * The titles (customer/alias) the configuration's regions hold; the first region with titles is
 * the one the kiosk starts on.
 */
object UserConfig {

    /**
     * Regions whose title list is null or empty are dropped, so every entry holds at least one
     * title.
     */
    private fun regionTitles() = AppConfig.getInstance().tabbarConfiguration.tabbarItems
        .flatMap { it.regions.orEmpty() }.mapNotNull { it.listOfTitles?.takeIf { titles -> titles.isNotEmpty() } }

    /**
     * Empty array when no region has titles.
     */
    @JvmStatic
    fun getTitles(): Array<String> = regionTitles().firstOrNull().orEmpty().toTypedArray()

    /**
     * Titles of all regions in order, each kept once; for example [a, b] and [b, c] give [a, b,
     * c].
     */
    @JvmStatic
    fun getAllTitles(): List<String> = regionTitles().flatten().distinct()

    /** The region the tab whose id is [key] starts on: its first region's id, 0 without one. */
    @JvmStatic
    fun getInt(key: String): Int = AppConfig.getInstance().tabbarConfiguration.tabbarItems
        .firstOrNull { it.id?.toString() == key }?.regions?.firstOrNull()?.id ?: 0

    /** The region the kiosk starts on. */
    @JvmStatic
    fun getSelectedKiosk(): RegionItemConfiguration? = AppConfig.getInstance().tabbarConfiguration.tabbarItems
        .flatMap { it.regions.orEmpty() }.firstOrNull { !it.listOfTitles.isNullOrEmpty() }

    /**
     * A null kiosk, or one without titles, gives an empty array.
     */
    @JvmStatic
    fun getTitleFromSelectedKiosk(kiosk: RegionItemConfiguration?): Array<String> = kiosk?.listOfTitles.orEmpty().toTypedArray()

    @JvmStatic
    fun getExposeExternalBuyConfiguration(kiosk: RegionItemConfiguration?): ExposeExternalBuyConfiguration? = kiosk?.exposeExternalBuy
}
