/*
 * Wraps the required, non-null list of tab bar items that is read from the JSON key "tabbar".
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabbarConfiguration(
    @Json(name = "tabbar")
    val tabbarItems: List<TabbarItemConfiguration>
): ExtraConfigurationItem()
