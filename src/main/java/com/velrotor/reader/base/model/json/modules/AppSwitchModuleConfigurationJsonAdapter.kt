/*
 * Converts AppSwitchModuleConfiguration to and from a JSON object with Moshi. Reading matches each
 * key against a fixed options table by index and decodes its value with one of several delegate
 * adapters, built once from the Moshi instance. It then constructs the object from seven string
 * fields and assigns the rest afterwards, so absent keys keep whatever the class itself
 * initializes. Non-nullable fields reject JSON null, while nullable fields carry a "Set" flag so
 * that an explicit null can override a default and a missing key cannot. Writing emits every key
 * in the same order as the table.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AppSwitchModuleConfigurationJsonAdapter(moshi: Moshi) :
  JsonAdapter<AppSwitchModuleConfiguration>() {
  /**
   * selectName returns the position of the matched name in this list, and the when branches in
   * fromJson rely on that position. For example, "extra" is index 7 and "type" is index 28.
   * Inserting a name in the middle shifts every branch after it, so the list and the branches must
   * change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("applicationId",
      "drawableForButtonImage_phone", "drawableForButtonImage_tablet_landscape",
      "drawableForButtonImage_tablet_portrait", "urlForButtonImage_phone",
      "urlForButtonImage_tablet_landscape", "urlForButtonImage_tablet_portrait", "extra",
      "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
      "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * One instance serves every nullable String key, not just applicationId. The name argument only
   * labels the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "applicationId")

  /**
   * Decodes "extra" as a map whose keys and values may be of any type. Moshi's default Object
   * handling yields maps, lists, strings, Double numbers, booleans or null.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java,
      Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Primitive adapter used for the three flag keys. A JSON null here ends in JsonDataException,
   * raised either by the adapter or by the unexpectedNull check at the call site.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "fillContainer")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "leftMargin")

  /**
   * Boxed Int adapter, so the two item size keys accept JSON null, unlike the keys read through
   * intAdapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * Non-null String adapter, used only for moduleTitleColor and moduleTitleFont, which therefore
   * reject JSON null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * Reads one JSON object in a single pass into locals, then builds the result. Keys may arrive in
   * any order. A duplicate key overwrites the earlier value, so the last one wins.
   */
  override fun fromJson(reader: JsonReader): AppSwitchModuleConfiguration {
    reader.beginObject()
    // Tells "extra": null apart from a missing "extra" key. Both leave the local as null, but only
    // the first is applied.
    var extraSet: Boolean = false
    var applicationId: String? = null
    var drawableForButtonImagePhone: String? = null
    var drawableForButtonImageTabletLandscape: String? = null
    var drawableForButtonImageTabletPortrait: String? = null
    var urlForButtonImagePhone: String? = null
    var urlForButtonImageTabletLandscape: String? = null
    var urlForButtonImageTabletPortrait: String? = null
    var extra: Map<*, *>? = null
    // These locals are nullable only to mark absence: a present JSON null throws, so null here
    // always means the key was missing.
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColorSet: Boolean = false
    var moduleBackgroundColor: String? = null
    var moduleHeight: Int? = null
    var moduleItemBackgroundColorSet: Boolean = false
    var moduleItemBackgroundColor: String? = null
    var moduleItemHeadlineColorSet: Boolean = false
    var moduleItemHeadlineColor: String? = null
    var moduleItemHeadlineFontSet: Boolean = false
    var moduleItemHeadlineFont: String? = null
    var moduleItemHeadlineSizeSet: Boolean = false
    var moduleItemHeadlineSize: Int? = null
    var moduleItemSubheadlineColorSet: Boolean = false
    var moduleItemSubheadlineColor: String? = null
    var moduleItemSubheadlineFontSet: Boolean = false
    var moduleItemSubheadlineFont: String? = null
    var moduleItemSubheadlineSizeSet: Boolean = false
    var moduleItemSubheadlineSize: Int? = null
    var moduleTitleSet: Boolean = false
    var moduleTitle: String? = null
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var typeSet: Boolean = false
    var type: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          applicationId = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          drawableForButtonImagePhone = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          drawableForButtonImageTabletLandscape = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          drawableForButtonImageTabletPortrait = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          urlForButtonImagePhone = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          urlForButtonImageTabletLandscape = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          urlForButtonImageTabletPortrait = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        8 -> {
          // unexpectedNull builds a JsonDataException naming the property, the JSON key and the
          // reader's current path.
          fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        }
        9 -> {
          hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
        }
        10 -> {
          hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        }
        11 -> {
          leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
        }
        12 -> {
          marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        }
        13 -> {
          marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        }
        14 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        15 -> {
          moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
        }
        16 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        17 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        18 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        19 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        20 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        21 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        22 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        23 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        24 -> {
          moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        }
        25 -> {
          moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        }
        26 -> {
          moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        }
        27 -> {
          numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        }
        28 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader on the next key, so unknown
          // keys are ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    // Fails if the object is not properly closed, so a truncated document raises an exception
    // instead of returning a partial result.
    reader.endObject()
    // Only these seven fields go through the constructor. Every other field is assigned in the
    // apply block so that the class's own initial values survive when a key is missing.
    val result = AppSwitchModuleConfiguration(
        applicationId = applicationId,
        drawableForButtonImagePhone = drawableForButtonImagePhone,
        drawableForButtonImageTabletLandscape = drawableForButtonImageTabletLandscape,
        drawableForButtonImageTabletPortrait = drawableForButtonImageTabletPortrait,
        urlForButtonImagePhone = urlForButtonImagePhone,
        urlForButtonImageTabletLandscape = urlForButtonImageTabletLandscape,
        urlForButtonImageTabletPortrait = urlForButtonImageTabletPortrait
    ).apply {
      // Example: {"extra": null} sets extra to null, while a document with no "extra" key leaves
      // the constructed value untouched.
      if (extraSet) {
        this.extra = extra
      }
      // Elvis with the current property value. If "fillContainer" was absent the local is null and
      // the field keeps its initial value. If it was present, the decoded Boolean replaces it.
      this.fillContainer = fillContainer ?: this.fillContainer
      this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
      this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
      this.leftMargin = leftMargin ?: this.leftMargin
      this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
      this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
      // Flag rather than Elvis, because null is a legal value here. {"moduleBackgroundColor":
      // null} clears the field, whereas omitting the key keeps its initial value.
      if (moduleBackgroundColorSet) {
        this.moduleBackgroundColor = moduleBackgroundColor
      }
      this.moduleHeight = moduleHeight ?: this.moduleHeight
      if (moduleItemBackgroundColorSet) {
        this.moduleItemBackgroundColor = moduleItemBackgroundColor
      }
      if (moduleItemHeadlineColorSet) {
        this.moduleItemHeadlineColor = moduleItemHeadlineColor
      }
      if (moduleItemHeadlineFontSet) {
        this.moduleItemHeadlineFont = moduleItemHeadlineFont
      }
      // Same flag rule for a nullable Int: {"moduleItemHeadlineSize": null} stores null, while a
      // missing key keeps the initial value.
      if (moduleItemHeadlineSizeSet) {
        this.moduleItemHeadlineSize = moduleItemHeadlineSize
      }
      if (moduleItemSubheadlineColorSet) {
        this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
      }
      if (moduleItemSubheadlineFontSet) {
        this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
      }
      if (moduleItemSubheadlineSizeSet) {
        this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
      }
      if (moduleTitleSet) {
        this.moduleTitle = moduleTitle
      }
      // moduleTitleColor and moduleTitleFont are read with the non-null adapter, so the only null
      // case left is a missing key, which keeps the initial value.
      this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
      this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
      this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
      this.numberOfRows = numberOfRows ?: this.numberOfRows
      // The type value from the document is applied only when the key was present, including an
      // explicit null.
      if (typeSet) {
        this.type = type
      }
    }
    return result
  }

  /**
   * Serializes every property under the same JSON names that fromJson reads. A null value argument
   * throws NullPointerException, so callers needing null support must wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: AppSwitchModuleConfiguration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nullable properties are written through their adapters as JSON null. By Moshi's default, the
    // writer then drops that name and value unless serializeNulls is enabled.
    writer.beginObject()
    writer.name("applicationId")
    nullableStringAdapter.toJson(writer, value.applicationId)
    writer.name("drawableForButtonImage_phone")
    nullableStringAdapter.toJson(writer, value.drawableForButtonImagePhone)
    writer.name("drawableForButtonImage_tablet_landscape")
    nullableStringAdapter.toJson(writer, value.drawableForButtonImageTabletLandscape)
    writer.name("drawableForButtonImage_tablet_portrait")
    nullableStringAdapter.toJson(writer, value.drawableForButtonImageTabletPortrait)
    writer.name("urlForButtonImage_phone")
    nullableStringAdapter.toJson(writer, value.urlForButtonImagePhone)
    writer.name("urlForButtonImage_tablet_landscape")
    nullableStringAdapter.toJson(writer, value.urlForButtonImageTabletLandscape)
    writer.name("urlForButtonImage_tablet_portrait")
    nullableStringAdapter.toJson(writer, value.urlForButtonImageTabletPortrait)
    writer.name("extra")
    // Each map entry is written through the adapter Moshi resolved for arbitrary keys and values
    // in the constructor.
    nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
    writer.name("fillContainer")
    booleanAdapter.toJson(writer, value.fillContainer)
    writer.name("hideOnPhone")
    booleanAdapter.toJson(writer, value.hideOnPhone)
    writer.name("hideOnTablet")
    booleanAdapter.toJson(writer, value.hideOnTablet)
    writer.name("leftMargin")
    intAdapter.toJson(writer, value.leftMargin)
    writer.name("marginAboveTitle")
    intAdapter.toJson(writer, value.marginAboveTitle)
    writer.name("marginBelowTitle")
    intAdapter.toJson(writer, value.marginBelowTitle)
    writer.name("moduleBackgroundColor")
    nullableStringAdapter.toJson(writer, value.moduleBackgroundColor)
    writer.name("moduleHeight")
    intAdapter.toJson(writer, value.moduleHeight)
    writer.name("moduleItemBackgroundColor")
    nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColor)
    writer.name("moduleItemHeadlineColor")
    nullableStringAdapter.toJson(writer, value.moduleItemHeadlineColor)
    writer.name("moduleItemHeadlineFont")
    nullableStringAdapter.toJson(writer, value.moduleItemHeadlineFont)
    writer.name("moduleItemHeadlineSize")
    nullableIntAdapter.toJson(writer, value.moduleItemHeadlineSize)
    writer.name("moduleItemSubheadlineColor")
    nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineColor)
    writer.name("moduleItemSubheadlineFont")
    nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineFont)
    writer.name("moduleItemSubheadlineSize")
    nullableIntAdapter.toJson(writer, value.moduleItemSubheadlineSize)
    writer.name("moduleTitle")
    nullableStringAdapter.toJson(writer, value.moduleTitle)
    writer.name("moduleTitleColor")
    // moduleTitleColor goes through the non-null adapter, matching the null rejection on read.
    stringAdapter.toJson(writer, value.moduleTitleColor)
    writer.name("moduleTitleFont")
    stringAdapter.toJson(writer, value.moduleTitleFont)
    writer.name("moduleTitleSize")
    intAdapter.toJson(writer, value.moduleTitleSize)
    writer.name("numberOfRows")
    intAdapter.toJson(writer, value.numberOfRows)
    writer.name("type")
    // type is written last, matching its last position in the options table.
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * Gives the adapter a readable name in logs and Moshi error messages. The 50 is only the
   * builder's initial capacity.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("AppSwitchModuleConfiguration").append(')') }
}
