/*
 * Configures a module with an item limit, which defaults to 5 when the JSON omits it.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YoutubeModuleConfiguration(
  @Json(name = "limit")
  val limit: Int = 5
) : ModuleItemConfiguration()
