/*
 * Holds an optional page bar title and an optional module list, read from the JSON keys "title"
 * and "modules". It also carries a settable extra inherited from ExtraConfigurationItem.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

@JsonClass(generateAdapter = true)
data class PagesItemConfiguration(
    @Json(name = "title")
    val pageBarTitle: String?,
    @Json(name = "modules")
    val modules: List<ModuleItemConfiguration>?
) : ExtraConfigurationItem()
