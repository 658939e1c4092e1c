/*
 * Converts between JSON and AudioConfiguration, whose directory, file_name and extra keys may each
 * be null or absent, so no key is required. The directory and file name go through the
 * constructor, while extra is assigned afterwards as a property.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class AudioConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<AudioConfiguration>() {
  private val options: JsonReader.Options = JsonReader.Options.of("directory", "file_name", "extra")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "directory")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "extra")

  override fun fromJson(reader: JsonReader): AudioConfiguration {
    var directory: String? = null
    var fileName: String? = null
    var configurationData: Map<String, Any>? = null
    // Records whether the extra key appeared at all, so an explicit null can be told apart from an
    // omitted key.
    var configurationDataSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> directory = nullableStringAdapter.fromJson(reader)
        1 -> fileName = nullableStringAdapter.fromJson(reader)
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
    return AudioConfiguration(
        directory = directory,
        fileName = fileName
    ).apply {
      // Only a present extra key overwrites the property; when it is omitted, extra keeps the
      // value the new instance starts with, and an explicit null sets it to null.
      if (configurationDataSet) {
        this.extra = configurationData
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: AudioConfiguration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("directory")
    nullableStringAdapter.toJson(writer, value.directory)
    writer.name("file_name")
    nullableStringAdapter.toJson(writer, value.fileName)
    writer.name("extra")
    nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
    writer.endObject()
  }

  /**
   * Capacity 40 matches the 21 + 18 + 1 characters of the resulting string.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("AudioConfiguration").append(')')
  }
}
