/*
 * Holds the live feed module's settings from JSON: the category, the RSS URL and three optional
 * flags. Computed properties expose these and several inherited base-module values under other
 * names.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LiveFeedModuleConfiguration(
    @Json(name = "category")
    val category: String?,
    @Json(name = "disableImages")
    val disableImages: Boolean?,
    @Json(name = "openItemsExternally")
    val openItemsExternally: Boolean?,
    @Json(name = "rss_url")
    val rssUrl: String?,
    @Json(name = "shouldValidateUser")
    val shouldValidateUser: Boolean?
) : ModuleItemConfiguration() {
    // The names the live feed module reads these settings by.
    val feedUrl: String? get() = rssUrl
    val validateItems: Boolean? get() = shouldValidateUser
    val hideImages: Boolean? get() = disableImages
    /**
     * Computed on each access, so the side margin is the base leftMargin and the span count is
     * numberOfRows.
     */
    val sideMargin: Int get() = leftMargin
    val spanCount: Int get() = numberOfRows
    val title: String? get() = moduleTitle
    val titleFont: String get() = moduleTitleFont
    val titleFontSize: Int get() = moduleTitleSize
    val titleColor: String get() = moduleTitleColor
    val backgroundColor: String? get() = moduleBackgroundColor
}
