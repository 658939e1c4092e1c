/*
 * Converts YoutubeModuleConfiguration objects to and from JSON using Moshi. fromJson walks the
 * object key by key and matches each name against the options table. It sends each value, by the
 * matched index, to one of six per-type delegate adapters and collects the results in local
 * variables. It then builds the instance from limit alone, through either a direct call or a
 * cached reflective defaults constructor, and copies the other values onto the instance's mutable
 * properties. toJson writes all 23 keys back in the same fixed order, and the only state kept
 * between calls is the delegates and the cached constructor.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YoutubeModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YoutubeModuleConfiguration>() {
  /**
   * The position of each name is the index that selectName returns, so the when branches in
   * fromJson (0 for limit through 22 for type) depend on this exact order. Inserting, removing or
   * reordering a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("limit", "extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * One instance serves every non-null Int property, not only limit. The trailing string only
   * labels the property that Moshi names if it cannot build the adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, setOf(),
      "limit")

  /**
   * Both type arguments are wildcard subtypes of Any, so extra can hold a JSON object of any
   * shape. The declared type admits null, matching the nullable extra property.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), setOf(), "extra")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, setOf(), "fillContainer")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(),
      "moduleBackgroundColor")

  /**
   * The boxed Integer class lets a JSON null come back as null, which the two nullable size
   * properties keep instead of rejecting.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(),
      "moduleItemHeadlineSize")

  /**
   * This is the same String type as nullableStringAdapter but typed non-null. moduleTitleColor and
   * moduleTitleFont still reject a JSON null through the unexpectedNull checks in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<YoutubeModuleConfiguration>? = null

  /**
   * A non-null property that arrives as JSON null raises the error built by Util.unexpectedNull.
   * Each nullable property is paired with a Set flag, so an explicit null can be told apart from a
   * missing key, and a missing key leaves the class's own default in place.
   */
  override fun fromJson(reader: JsonReader): YoutubeModuleConfiguration {
    var limit: Int? = 0
    // Bit 0 is cleared once "limit" has been read; otherwise the defaults constructor is used
    var mask0 = -1
    var extra: Map<*, *>? = null
    var extraSet = false
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColor: String? = null
    var moduleBackgroundColorSet = false
    var moduleHeight: Int? = null
    var moduleItemBackgroundColor: String? = null
    var moduleItemBackgroundColorSet = false
    var moduleItemHeadlineColor: String? = null
    var moduleItemHeadlineColorSet = false
    var moduleItemHeadlineFont: String? = null
    var moduleItemHeadlineFontSet = false
    var moduleItemHeadlineSize: Int? = null
    var moduleItemHeadlineSizeSet = false
    var moduleItemSubheadlineColor: String? = null
    var moduleItemSubheadlineColorSet = false
    var moduleItemSubheadlineFont: String? = null
    var moduleItemSubheadlineFontSet = false
    var moduleItemSubheadlineSize: Int? = null
    var moduleItemSubheadlineSizeSet = false
    var moduleTitle: String? = null
    var moduleTitleSet = false
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    var typeSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a known name in options, or -1 for any other key.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values, including nested objects or arrays, are skipped, so
          // extra fields in the payload do not make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          limit = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("limit", "limit", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // A JSON null here is kept, and because extraSet becomes true it later overwrites
          // whatever value the constructor assigned.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        2 -> fillContainer = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        3 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone",
            reader)
        4 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
            "hideOnTablet", reader)
        5 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin",
            reader)
        6 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
            "marginAboveTitle", reader)
        7 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
            "marginBelowTitle", reader)
        8 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        9 -> moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight",
            reader)
        10 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        11 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        12 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        13 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        14 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        15 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        16 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        17 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        18 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
            "moduleTitleColor", reader)
        19 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
            "moduleTitleFont", reader)
        20 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
            "moduleTitleSize", reader)
        21 -> numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows",
            reader)
        22 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
      }
    }
    reader.endObject()
    val result: YoutubeModuleConfiguration
    // mask0 starts at -1, with every bit set. Reading limit clears bit 0, giving -1 and ~1 = -2,
    // which means limit holds a parsed value and the plain constructor can be called. If limit
    // never appeared, mask0 stays -1 and the else branch runs.
    if (mask0 == -2) {
      result = YoutubeModuleConfiguration(limit = limit as Int)
    } else {
      // Synthetic constructor that fills in defaults for the parameters flagged in the mask
      val localConstructor: Constructor<YoutubeModuleConfiguration> = this.constructorRef
          ?: YoutubeModuleConfiguration::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // limit is still its initial 0 here, but bit 0 set in mask0 tells the Kotlin defaults
      // constructor to ignore that 0 and apply the parameter's default. The null fills the marker
      // parameter.
      result = localConstructor.newInstance(limit, mask0, null)
    }
    // From here on, properties are assigned after construction, so each one must be a mutable
    // property on the class. A nullable property is assigned only when its key was read, even if
    // the value read was null.
    if (extraSet) result.extra = extra
    // For a non-null property, a null local can only mean the key was absent, because a JSON null
    // would already have thrown. In that case the value set by the constructor is kept.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    // moduleBackgroundColor follows the same Set flag pattern as extra: an explicit JSON null
    // clears any default, while a missing key leaves it untouched.
    if (moduleBackgroundColorSet) result.moduleBackgroundColor = moduleBackgroundColor
    result.moduleHeight = moduleHeight ?: result.moduleHeight
    if (moduleItemBackgroundColorSet) result.moduleItemBackgroundColor = moduleItemBackgroundColor
    if (moduleItemHeadlineColorSet) result.moduleItemHeadlineColor = moduleItemHeadlineColor
    if (moduleItemHeadlineFontSet) result.moduleItemHeadlineFont = moduleItemHeadlineFont
    if (moduleItemHeadlineSizeSet) result.moduleItemHeadlineSize = moduleItemHeadlineSize
    if (moduleItemSubheadlineColorSet) result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
    if (moduleItemSubheadlineFontSet) result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
    if (moduleItemSubheadlineSizeSet) result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
    if (moduleTitleSet) result.moduleTitle = moduleTitle
    // moduleTitleColor and moduleTitleFont use the non-null pattern even though they are Strings,
    // because stringAdapter's result was null-checked when read.
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    if (typeSet) result.type = type
    return result
  }

  /**
   * Writes each of the 23 keys in the same order as options, choosing the same delegate for each
   * property that fromJson uses. Whether a null value is written depends on the writer's own null
   * handling.
   */
  override fun toJson(writer: JsonWriter, value_: YoutubeModuleConfiguration?) {
    // A null root value is rejected here; a caller that must write null has to wrap this adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on every call, so output always lists defaults as well as values that
    // were set.
    writer.beginObject()
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("extra")
    nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
    writer.name("fillContainer")
    booleanAdapter.toJson(writer, value_.fillContainer)
    writer.name("hideOnPhone")
    booleanAdapter.toJson(writer, value_.hideOnPhone)
    writer.name("hideOnTablet")
    booleanAdapter.toJson(writer, value_.hideOnTablet)
    writer.name("leftMargin")
    intAdapter.toJson(writer, value_.leftMargin)
    writer.name("marginAboveTitle")
    intAdapter.toJson(writer, value_.marginAboveTitle)
    writer.name("marginBelowTitle")
    intAdapter.toJson(writer, value_.marginBelowTitle)
    writer.name("moduleBackgroundColor")
    nullableStringAdapter.toJson(writer, value_.moduleBackgroundColor)
    writer.name("moduleHeight")
    intAdapter.toJson(writer, value_.moduleHeight)
    writer.name("moduleItemBackgroundColor")
    nullableStringAdapter.toJson(writer, value_.moduleItemBackgroundColor)
    writer.name("moduleItemHeadlineColor")
    nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineColor)
    writer.name("moduleItemHeadlineFont")
    nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineFont)
    writer.name("moduleItemHeadlineSize")
    nullableIntAdapter.toJson(writer, value_.moduleItemHeadlineSize)
    writer.name("moduleItemSubheadlineColor")
    nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineColor)
    writer.name("moduleItemSubheadlineFont")
    nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineFont)
    writer.name("moduleItemSubheadlineSize")
    nullableIntAdapter.toJson(writer, value_.moduleItemSubheadlineSize)
    writer.name("moduleTitle")
    nullableStringAdapter.toJson(writer, value_.moduleTitle)
    writer.name("moduleTitleColor")
    stringAdapter.toJson(writer, value_.moduleTitleColor)
    writer.name("moduleTitleFont")
    stringAdapter.toJson(writer, value_.moduleTitleFont)
    writer.name("moduleTitleSize")
    intAdapter.toJson(writer, value_.moduleTitleSize)
    writer.name("numberOfRows")
    intAdapter.toJson(writer, value_.numberOfRows)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * Names the adapter and the type it handles, which shows up wherever the adapter is printed,
   * such as in logs or debugging output.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("YoutubeModuleConfiguration").append(')') }
}
