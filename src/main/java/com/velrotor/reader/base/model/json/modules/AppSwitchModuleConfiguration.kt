/*
 * Holds the settings of an app switch module: an application id and, for phone, tablet landscape
 * and tablet portrait, a button image given both as a drawable name and as a URL. Moshi maps the
 * underscored JSON keys to these fields, and any of them may be null.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AppSwitchModuleConfiguration(
    @Json(name = "applicationId")
    val applicationId: String?,
    @Json(name = "drawableForButtonImage_phone")
    val drawableForButtonImagePhone: String?,
    @Json(name = "drawableForButtonImage_tablet_landscape")
    val drawableForButtonImageTabletLandscape: String?,
    @Json(name = "drawableForButtonImage_tablet_portrait")
    val drawableForButtonImageTabletPortrait: String?,
    @Json(name = "urlForButtonImage_phone")
    val urlForButtonImagePhone: String?,
    @Json(name = "urlForButtonImage_tablet_landscape")
    val urlForButtonImageTabletLandscape: String?,
    @Json(name = "urlForButtonImage_tablet_portrait")
    val urlForButtonImageTabletPortrait: String?
) : ModuleItemConfiguration()
