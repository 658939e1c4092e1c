/*
 * A module configuration with no settings of its own beyond those of the base module class.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MyDownloadsItemConfiguration : ModuleItemConfiguration()
