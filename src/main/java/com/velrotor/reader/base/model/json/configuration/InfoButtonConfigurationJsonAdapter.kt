/*
 * Converts between JSON and InfoButtonConfiguration using three optional keys. fromJson passes
 * shortcutToTabbarType and icon to the constructor and then sets extra only if that key appeared,
 * so an omitted extra keeps the property's initial value while an explicit null clears it. toJson
 * always names all three keys, in the same order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class InfoButtonConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<InfoButtonConfiguration>() {
  /**
   * The index order here drives the when branches in fromJson; names that match no entry yield -1
   * and are skipped together with their values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shortcutToTabbarType", "icon",
      "extra")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shortcutToTabbarType")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "extra")

  override fun fromJson(reader: JsonReader): InfoButtonConfiguration {
    var shortcutToTabbarType: String? = null
    var icon: String? = null
    var configurationData: Map<String, Any>? = null
    var configurationDataSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> shortcutToTabbarType = nullableStringAdapter.fromJson(reader)
        1 -> icon = nullableStringAdapter.fromJson(reader)
        2 -> {
          configurationData = nullableMapOfStringAnyAdapter.fromJson(reader)
          configurationDataSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InfoButtonConfiguration(
        shortcutToTabbarType = shortcutToTabbarType,
        icon = icon
    ).apply {
      if (configurationDataSet) {
        this.extra = configurationData
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: InfoButtonConfiguration?) {
    // A null value is rejected rather than written; wrapping the adapter with nullSafe() makes it
    // emit JSON null instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shortcutToTabbarType")
    nullableStringAdapter.toJson(writer, value.shortcutToTabbarType)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("extra")
    nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
    writer.endObject()
  }

  /**
   * Capacity 45 is the exact length of the result: 21 + 23 + 1 characters.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("InfoButtonConfiguration").append(')')
  }
}
