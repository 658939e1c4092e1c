package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * url has no default and is null when the JSON has none. The three flags fall back to the
 * defaults shown.
 */
@JsonClass(generateAdapter = true)
class WebviewModuleConfiguration(
  @Json(name = "disableCache") val disableCache: Boolean = false,
  @Json(name = "hardwareAccelerated") val hardwareAccelerated: Boolean = true,
  @Json(name = "openInternally") val openInternally: Boolean = true,
  @Json(name = "url") val url: String?,
) : ModuleItemConfiguration()
