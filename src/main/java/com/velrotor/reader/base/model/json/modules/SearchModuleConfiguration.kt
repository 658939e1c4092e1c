/*
 * Declares a Moshi-serialized module configuration whose optional title list comes from the
 * "extra_titles" key.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SearchModuleConfiguration(
    @Json(name = "extra_titles") public val extraTitlesToSearch:List<String>? = null
): ModuleItemConfiguration()
