/*
 * Archive module settings whose Moshi-generated adapter uses true and 14 when keys are absent.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveModuleConfiguration(
  @Json(name = "archive") val archive: Boolean = true,
  @Json(name = "maximumDays") val maximumDays: Int = 14
) : ModuleItemConfiguration()
