/*
 * Holds a demo module's optional title and a banner flag that defaults to true, both read with
 * Moshi.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DemoModuleConfiguration(
    @Json(name = "demoTitle")
    val demoTitle: String? = null,
    @Json(name = "showBanner")
    val showBanner: Boolean = true
) : ModuleItemConfiguration(
)
