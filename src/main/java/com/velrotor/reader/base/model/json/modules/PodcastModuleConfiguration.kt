/*
 * Holds a podcast module's settings read from JSON; only enableShowAllButton has a default (true),
 * so the other four constructor properties are null when their keys are missing.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PodcastModuleConfiguration(
    @Json(name = "directory")
    val directory: String?,
    @Json(name = "enable_show_all_button")
    val enableShowAllButton: Boolean = true,
    @Json(name = "file_name")
    val fileName: String?,
    @Json(name = "limit")
    val limit: Int?,
    @Json(name = "title")
    val title: String?) : ModuleItemConfiguration()
