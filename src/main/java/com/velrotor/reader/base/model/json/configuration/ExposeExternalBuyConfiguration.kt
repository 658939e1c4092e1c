/*
 * Extra configuration item with a link, a web view URL and a web view height that defaults to 120
 * when omitted.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ExposeExternalBuyConfiguration(
        @Json(name = "link") val link: String?,
        @Json(name = "webviewUrl") val webviewUrl: String?,
        @Json(name = "webviewHeight") val webviewHeight: Int = 120
) : ExtraConfigurationItem() {
}
