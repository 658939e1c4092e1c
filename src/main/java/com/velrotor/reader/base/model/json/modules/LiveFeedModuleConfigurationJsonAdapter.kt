/*
 * Converts LiveFeedModuleConfiguration to and from a JSON object with Moshi. fromJson matches each
 * member name against the options table and reads the value through one of the per-type adapters
 * built once in the constructor. It holds each value in a local until the object closes. It then
 * builds the instance from five constructor arguments and copies the remaining fields onto its
 * mutable properties. toJson walks the same 27 names in the same order and writes every property.
 * The delegate adapters are read-only fields shared by every call.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi is used only to look up the seven delegate adapters below; since it is a plain constructor
 * parameter, no reference to it is kept.
 */
class LiveFeedModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveFeedModuleConfiguration>() {
  /**
   * Position in this list is the index selectName returns, so the numbered when branches in
   * fromJson depend on this exact order: inserting a name here shifts the meaning of every later
   * branch. The JSON key "rss_url" at index 3 feeds the rssUrl property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "disableImages",
      "openItemsExternally", "rss_url", "shouldValidateUser", "extra", "fillContainer", 
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle", 
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor", 
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize", 
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", 
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows", 
      "type")

  /**
   * The nullable adapters let an explicit JSON null through as a Kotlin null that fromJson stores.
   * Where the non-null adapters return null, fromJson treats it as an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "category")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "disableImages")

  /**
   * Types.subtypeOf(Any) on both key and value gives Map<? extends Object, ? extends Object>, so
   * the "extra" object is accepted whatever its members hold.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter:
      JsonAdapter<Map<*, *>?> = moshi.adapter(
      Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(),
      "extra")

  /**
   * Used for properties that must not be null. A JSON null read through it makes fromJson throw
   * via Util.unexpectedNull, naming the property and the reader's path.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "fillContainer")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "leftMargin")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * Capacity 49 equals the output length: 21 characters of prefix, 27 of the class name and one
   * closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("LiveFeedModuleConfiguration").append(')') }

  override fun fromJson(reader: JsonReader): LiveFeedModuleConfiguration {
    reader.beginObject()
    // Every slot starts null. After the loop, a null slot for a non-null property means its key
    // never appeared.
    var category: String? = null
    var disableImages: Boolean? = null
    var openItemsExternally: Boolean? = null
    var rssUrl: String? = null
    var shouldValidateUser: Boolean? = null
    var extra: Map<*, *>? = null
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColor: String? = null
    var moduleHeight: Int? = null
    var moduleItemBackgroundColor: String? = null
    var moduleItemHeadlineColor: String? = null
    var moduleItemHeadlineFont: String? = null
    var moduleItemHeadlineSize: Int? = null
    var moduleItemSubheadlineColor: String? = null
    var moduleItemSubheadlineFont: String? = null
    var moduleItemSubheadlineSize: Int? = null
    var moduleTitle: String? = null
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    // Nullable properties need a separate flag because a null slot alone could mean either a
    // missing key or an explicit JSON null; the flag records that the key was present.
    var extra_set = false
    var moduleBackgroundColor_set = false
    var moduleItemBackgroundColor_set = false
    var moduleItemHeadlineColor_set = false
    var moduleItemHeadlineFont_set = false
    var moduleItemHeadlineSize_set = false
    var moduleItemSubheadlineColor_set = false
    var moduleItemSubheadlineFont_set = false
    var moduleItemSubheadlineSize_set = false
    var moduleTitle_set = false
    var type_set = false
    // Keys may arrive in any order. If a key repeats, the later value overwrites the earlier one
    // in its slot.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> category = nullableStringAdapter.fromJson(reader)
        1 -> disableImages = nullableBooleanAdapter.fromJson(reader)
        2 -> openItemsExternally = nullableBooleanAdapter.fromJson(reader)
        3 -> rssUrl = nullableStringAdapter.fromJson(reader)
        4 -> shouldValidateUser = nullableBooleanAdapter.fromJson(reader)
        5 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extra_set = true
        }
        // An explicit null throws instead of being stored, so {"fillContainer": null} fails the
        // whole read while an absent fillContainer key is accepted.
        6 -> fillContainer = booleanAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        7 -> hideOnPhone = booleanAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
        8 -> hideOnTablet = booleanAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        9 -> leftMargin = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
        10 -> marginAboveTitle = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        11 -> marginBelowTitle = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        12 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColor_set = true
        }
        13 -> moduleHeight = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
        14 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColor_set = true
        }
        15 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColor_set = true
        }
        16 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFont_set = true
        }
        17 -> {
          // Uses the nullable int adapter, so {"moduleItemHeadlineSize": null} is accepted and
          // stored, unlike the required int fields such as leftMargin.
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSize_set = true
        }
        18 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColor_set = true
        }
        19 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFont_set = true
        }
        20 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSize_set = true
        }
        21 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitle_set = true
        }
        22 -> moduleTitleColor = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        23 -> moduleTitleFont = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        24 -> moduleTitleSize = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        25 -> numberOfRows = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        26 -> {
          type = nullableStringAdapter.fromJson(reader)
          type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value unread for the next selectName call; skipValue
          // consumes the whole value, including any nested arrays or objects.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the caller's reader is left just past this object.
    reader.endObject()
    // Only these five fields go through the constructor; every other property is assigned
    // afterwards, so the class's own initial value stays in place when the JSON omits that key.
    val result = LiveFeedModuleConfiguration(
        category = category,
        disableImages = disableImages,
        openItemsExternally = openItemsExternally,
        rssUrl = rssUrl,
        shouldValidateUser = shouldValidateUser
    ).apply {
      // Assigned only when the key was seen, so {"extra": null} replaces the initial value with
      // null while a missing key keeps it.
      if (extra_set) {
        this.extra = extra
      }
      // For non-null properties a null slot can only mean the key was absent, so the initial value
      // is kept; a payload without fillContainer leaves this.fillContainer as construction set it.
      this.fillContainer = fillContainer ?: this.fillContainer
      this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
      this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
      this.leftMargin = leftMargin ?: this.leftMargin
      this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
      this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
      if (moduleBackgroundColor_set) {
        this.moduleBackgroundColor = moduleBackgroundColor
      }
      this.moduleHeight = moduleHeight ?: this.moduleHeight
      if (moduleItemBackgroundColor_set) {
        this.moduleItemBackgroundColor = moduleItemBackgroundColor
      }
      if (moduleItemHeadlineColor_set) {
        this.moduleItemHeadlineColor = moduleItemHeadlineColor
      }
      if (moduleItemHeadlineFont_set) {
        this.moduleItemHeadlineFont = moduleItemHeadlineFont
      }
      if (moduleItemHeadlineSize_set) {
        this.moduleItemHeadlineSize = moduleItemHeadlineSize
      }
      if (moduleItemSubheadlineColor_set) {
        this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
      }
      if (moduleItemSubheadlineFont_set) {
        this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
      }
      if (moduleItemSubheadlineSize_set) {
        this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
      }
      if (moduleTitle_set) {
        this.moduleTitle = moduleTitle
      }
      this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
      this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
      this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
      this.numberOfRows = numberOfRows ?: this.numberOfRows
      if (type_set) {
        this.type = type
      }
    }
    return result
  }

  /**
   * Writes every property, nullable ones included, in the same order as the options table. Whether
   * null-valued members appear in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: LiveFeedModuleConfiguration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    nullableStringAdapter.toJson(writer, value.category)
    writer.name("disableImages")
    nullableBooleanAdapter.toJson(writer, value.disableImages)
    writer.name("openItemsExternally")
    nullableBooleanAdapter.toJson(writer, value.openItemsExternally)
    writer.name("rss_url")
    nullableStringAdapter.toJson(writer, value.rssUrl)
    writer.name("shouldValidateUser")
    nullableBooleanAdapter.toJson(writer, value.shouldValidateUser)
    writer.name("extra")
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
    stringAdapter.toJson(writer, value.moduleTitleColor)
    writer.name("moduleTitleFont")
    stringAdapter.toJson(writer, value.moduleTitleFont)
    writer.name("moduleTitleSize")
    intAdapter.toJson(writer, value.moduleTitleSize)
    writer.name("numberOfRows")
    intAdapter.toJson(writer, value.numberOfRows)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
