/*
 * Declares the settings of a newest-issue module as an immutable subclass of
 * ModuleItemConfiguration whose constructor parameters map one-to-one to JSON keys.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generator builds the adapter for this class. A missing key takes the parameter's
 * default, and a missing nullable key without a default becomes null. A missing "limit" yields 14,
 * while "limit": null fails because the property is non-null.
 */
@JsonClass(generateAdapter = true)
class NewestIssueModuleConfiguration(
    @Json(name = "backgroundImageSource")
    val backgroundImageSource: String?,
    @Json(name = "backgroundImageSourcePhone")
    val backgroundImageSourcePhone: String?,
    @Json(name = "backgroundImageSourceTabletLandscape")
    val backgroundImageSourceTabletLandscape: String?,
    @Json(name = "backgroundImageSourceTabletPortrait")
    val backgroundImageSourceTabletPortrait: String?,
    @Json(name = "dates")
    val dates: String = "",
    @Json(name = "enableBackgroundImage")
    val enableBackgroundImage: Boolean = false,
    @Json(name = "enableBackgroundBlur")
    val enableBackgroundBlur: Boolean = false,
    @Json(name = "enableNewBanner")
    val enableNewBanner: Boolean?,
    @Json(name = "limit")
    val limit: Int = 14,
    @Json(name = "matchTags")
    val matchTags: String = "all",
    @Json(name = "mode")
    val mode: String?,
    @Json(name = "moduleSubTitle")
    val moduleSubTitle: String?,
    @Json(name = "moduleSubTitleColor")
    val moduleSubTitleColor: String?,
    @Json(name = "moduleSubTitleSize")
    val moduleSubTitleSize: Int?,
    @Json(name = "showFirstSection")
    val showFirstSection: Boolean = false,
    @Json(name = "tags")
    val tags: String = "",
    @Json(name = "tagsCombinationMode")
    val tagsCombinationMode: String = "intersection",
    @Json(name = "titles")
    val titles: List<String>?
) : ModuleItemConfiguration()
