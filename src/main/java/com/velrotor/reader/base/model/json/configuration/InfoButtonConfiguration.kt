/*
 * Data class holding shortcutToTabbarType and an icon; equality, hashCode and copy use only these
 * two constructor properties.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoButtonConfiguration(
        @Json(name = "shortcutToTabbarType") val shortcutToTabbarType: String?,
        @Json(name = "icon") val icon: String?
) : ExtraConfigurationItem() {
}
