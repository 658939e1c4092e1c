/*
 * Declares a Moshi-generated-adapter configuration type carrying only a required JSON "title"
 * string.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarksModuleConfiguration(
  @Json(name="title")
  val title: String
) : ModuleItemConfiguration()
