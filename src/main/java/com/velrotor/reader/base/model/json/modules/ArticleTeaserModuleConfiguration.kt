/*
 * Article teaser settings mapped to JSON by a generated Moshi adapter: narrated and non-narrated
 * exclusion flags defaulting to false, an optional titles list, and a teaser limit defaulting to
 * 10.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArticleTeaserModuleConfiguration(
        @Json(name = "excludeNarratedArticles")  val excludeNarratedArticles: Boolean = false,
        @Json(name = "excludeNonNarratedArticles") val excludeNonNarratedArticles: Boolean = false,
        @Json(name = "titles") val titles: List<String>? ,
        @Json(name = "teaserLimit") val teaserLimit: Int = 10
) : ModuleItemConfiguration()
