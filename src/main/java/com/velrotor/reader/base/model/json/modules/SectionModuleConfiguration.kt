package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The configuration for section module items.
 *
 * @property disableAutoHide Disable auto hide.
 * @property showFirstSection Show first section.
 * @property titles List of titles to show.
 */
@JsonClass(generateAdapter = true)
class SectionModuleConfiguration(

    @Json(name = "disableAutoHide")
    val disableAutoHide: Boolean = true,
    @Json(name = "showFirstSection")
    val showFirstSection: Boolean = true,
    @Json(name = "titles")
    val titles: List<String>?

) : ModuleItemConfiguration()
