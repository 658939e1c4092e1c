/*
 * Holds the archive teaser settings read from JSON: "years" and "deviation_days", both kept as raw
 * strings that may be null, plus a background colour read from the base module.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveTeaserModuleConfiguration(
    @Json(name = "years")
    val years: String?,
    @Json(name = "deviation_days")
    val deviation_days: String?
) : ModuleItemConfiguration() {
    /** The teasers' background: the module's background colour. */
    val backgroundColor: String? get() = moduleBackgroundColor
}
