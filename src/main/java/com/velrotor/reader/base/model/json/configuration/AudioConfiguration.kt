/*
 * A Moshi model of audio settings: a directory and a file name, both optional, plus the inherited
 * extra map.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudioConfiguration(
    @Json(name = "directory")
    val directory: String?,
    @Json(name = "file_name")
    val fileName: String?
) : ExtraConfigurationItem()
