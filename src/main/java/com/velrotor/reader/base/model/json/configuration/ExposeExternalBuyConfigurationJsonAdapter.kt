/*
 * Converts between JSON and ExposeExternalBuyConfiguration, where only webviewHeight has a
 * declared default. fromJson records in mask0 whether webviewHeight was read. If it was, the
 * primary constructor is called. Otherwise Kotlin's default-argument constructor is looked up by
 * reflection, cached in constructorRef, and the mask tells it to fill in the default. On both
 * paths extra is assigned after construction, and only when its key was present.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExposeExternalBuyConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<ExposeExternalBuyConfiguration>() {
  private val options: JsonReader.Options = JsonReader.Options.of("link", "webviewUrl",
      "webviewHeight", "extra")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "link")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "webviewHeight")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "extra")

  @Volatile
  private var constructorRef: Constructor<ExposeExternalBuyConfiguration>? = null

  override fun fromJson(reader: JsonReader): ExposeExternalBuyConfiguration {
    var link: String? = null
    var webviewUrl: String? = null
    // When webviewHeight is absent, this 0 is still passed to the reflective constructor, but mask
    // bit 2 makes Kotlin use the declared 120 instead.
    var webviewHeight: Int? = 0
    var configurationData: Map<String, Any>? = null
    var configurationDataSet = false
    // All bits start set; a set bit asks for a parameter's default, and bit 2 belongs to
    // webviewHeight, the third parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> link = nullableStringAdapter.fromJson(reader)
        1 -> webviewUrl = nullableStringAdapter.fromJson(reader)
        2 -> {
          webviewHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webviewHeight",
              "webviewHeight", reader)
          // Clears bit 2: -1 and not 4 gives 0xfffffffb, recording that webviewHeight came from
          // the input.
          mask0 = mask0 and (0xffffffff.toInt() xor (1 shl 2))
        }
        3 -> {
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
    val result: ExposeExternalBuyConfiguration
    // Example: {"webviewHeight":200} leaves mask0 at 0xfffffffb and takes this branch with 200; an
    // object without webviewHeight keeps mask0 at -1 and takes the reflective branch, giving 120.
    if (mask0 == 0xfffffffb.toInt()) {
      // Every defaulted parameter was read, so the primary constructor is used directly.
      result = ExposeExternalBuyConfiguration(
          link = link,
          webviewUrl = webviewUrl,
          webviewHeight = webviewHeight as Int
      )
    } else {
      // The signature matches the default-argument constructor: the three declared parameters,
      // then an int mask, then a marker parameter that receives null.
      val localConstructorRef = constructorRef
          ?: ExposeExternalBuyConfiguration::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      result = localConstructorRef.newInstance(
          link,
          webviewUrl,
          webviewHeight,
          mask0,
          null
      )
    }
    return result.apply {
      if (configurationDataSet) {
        this.extra = configurationData
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: ExposeExternalBuyConfiguration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link")
    nullableStringAdapter.toJson(writer, value.link)
    writer.name("webviewUrl")
    nullableStringAdapter.toJson(writer, value.webviewUrl)
    writer.name("webviewHeight")
    intAdapter.toJson(writer, value.webviewHeight)
    writer.name("extra")
    nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
    writer.endObject()
  }

  override fun toString(): String = buildString(52) {
    append("GeneratedJsonAdapter(").append("ExposeExternalBuyConfiguration").append(')')
  }
}
