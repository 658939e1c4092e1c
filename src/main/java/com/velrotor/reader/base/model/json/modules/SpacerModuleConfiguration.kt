/*
 * Holds one integer size, read through a generated Moshi adapter; a missing size key becomes 40.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpacerModuleConfiguration(
        @Json(name = "size") val size: Int = 40
) : ModuleItemConfiguration()
