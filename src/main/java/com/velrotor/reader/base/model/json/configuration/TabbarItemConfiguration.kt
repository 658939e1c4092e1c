package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import java.io.Serializable

/**
 * One tab of the bottom bar. Every field is optional; the type selects what the tab opens.
 */
@JsonClass(generateAdapter = true)
data class TabbarItemConfiguration(
    @Json(name = "type")
    val type: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "icon")
    val icon: String?,
    @Json(name = "visible")
    val visible: Boolean?,
    @Json(name = "id")
    val id: Any?,
    @Json(name = "regionId")
    val regionId: Any?,
    @Json(name = "feedId")
    val feedId: String?,
    @Json(name = "regions")
    val regions: List<RegionItemConfiguration>?,
    @Json(name = "modules")
    val modules: List<ModuleItemConfiguration>?,
    @Json(name = "pages")
    val pages: List<PagesItemConfiguration>?,
    @Json(name = "infoButton")
    val infoButtonConfiguration: InfoButtonConfiguration?
) : Serializable {

    /**
     * The id of the tab's bottom bar entry, given when the bar is built.
     */
    var menuId: Int? = null
}
