/*
 * Describes one region's settings: an id, an image URL, a title and a list of titles, a web view
 * URL, audio and external-buy sub-configurations, an issue mode and a background colour. Every
 * field is nullable, so any key may be missing.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionItemConfiguration(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "image_url")
    val imageURL: String?,
    @Json(name = "title")
    val regionTitle: String?,
    @Json(name = "titles")
    val listOfTitles: List<String>?,
    @Json(name = "webViewUrl")
    val webViewUrl:String?,
    @Json(name = "audio")
    val audio:AudioConfiguration?,
    @Json(name = "newestIssueMode")
    val newestIssueMode:String?,
    @Json(name = "backgroundColor")
    val backgroundColor:String?,
    @Json(name = "exposeExternalBuy")
    val exposeExternalBuy: ExposeExternalBuyConfiguration?,
): ExtraConfigurationItem()
