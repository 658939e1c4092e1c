/*
 * Holds a module's layout and styling settings as mutable properties, each tied to a JSON key
 * through @Json and given a starting value that applies until something assigns it. The class is
 * abstract, so instances come only from subclasses, and it is Serializable, so those instances can
 * go through Java serialization.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
abstract class ModuleItemConfiguration : Serializable {

    /**
     * Java serialization of an instance fails if this map holds any key or value that is not
     * Serializable.
     */
    @Json(name = "extra")
    var extra: Map<*, *>? = null

    @Json(name = "fillContainer")
    var fillContainer = false

    @Json(name = "hideOnPhone")
    var hideOnPhone = false

    @Json(name = "hideOnTablet")
    var hideOnTablet = false

    @Json(name = "leftMargin")
    var leftMargin = 8

    @Json(name = "marginAboveTitle")
    var marginAboveTitle = 25

    @Json(name = "marginBelowTitle")
    var marginBelowTitle = 8

    @Json(name = "moduleBackgroundColor")
    var moduleBackgroundColor: String? = null

    /**
     * Unlike the other layout numbers, this one starts at 0 rather than a positive value.
     */
    @Json(name = "moduleHeight")
    var moduleHeight: Int = 0

    @Json(name = "moduleItemBackgroundColor")
    var moduleItemBackgroundColor: String? = null

    @Json(name = "moduleItemHeadlineColor")
    var moduleItemHeadlineColor: String? = null

    @Json(name = "moduleItemHeadlineFont")
    var moduleItemHeadlineFont: String? = null

    @Json(name = "moduleItemHeadlineSize")
    var moduleItemHeadlineSize: Int? = null

    @Json(name = "moduleItemSubheadlineColor")
    var moduleItemSubheadlineColor: String? = null

    @Json(name = "moduleItemSubheadlineFont")
    var moduleItemSubheadlineFont: String? = null

    @Json(name = "moduleItemSubheadlineSize")
    var moduleItemSubheadlineSize: Int? = null

    @Json(name = "moduleTitle")
    var moduleTitle: String? = null

    /**
     * The title styling fields start as non-null values, so code reading them needs no null check.
     */
    @Json(name = "moduleTitleColor")
    var moduleTitleColor = "#000000"

    @Json(name = "moduleTitleFont")
    var moduleTitleFont = "roboto_bold"

    @Json(name = "moduleTitleSize")
    var moduleTitleSize = 18

    @Json(name = "numberOfRows")
    var numberOfRows = 1

    @Json(name = "type")
    var type: String? = null
}
