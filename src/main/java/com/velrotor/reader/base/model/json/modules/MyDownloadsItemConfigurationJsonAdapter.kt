/*
 * Converts MyDownloadsItemConfiguration objects to and from JSON objects using Moshi. fromJson
 * matches each key against a fixed name table and parses its value with delegate adapters obtained
 * from the Moshi instance at construction. It collects the results in locals, then builds a fresh
 * instance with the no-argument constructor and copies in what was read. Keys missing from the
 * input leave that instance's initial values in place. Nullable keys keep a separate flag, so an
 * explicit JSON null can be told apart from an absent key. toJson writes all 22 names in the same
 * order as the table.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MyDownloadsItemConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MyDownloadsItemConfiguration>() {
  /**
   * selectName returns a name's position in this list, or -1 for an unknown name, so the order
   * here must match the branch numbers in fromJson; for example "leftMargin" is position 4 and is
   * handled by branch 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * The map's keys and values may be of any type, so nested JSON in "extra" is kept as generic
   * values rather than typed objects.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * A single adapter per value type is shared by every property of that type, even though it is
   * requested under one property's name; this one serves the three boolean keys.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "fillContainer")

  /**
   * Backed by primitive int, so it rejects a JSON null, which the callers then report as an
   * unexpected null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "leftMargin")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "moduleBackgroundColor")

  /**
   * javaObjectType asks for the boxed Integer adapter, which accepts a JSON null; this is what
   * lets the two item size keys hold null while the other int keys cannot.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * Non-null string adapter used only for moduleTitleColor and moduleTitleFont; a JSON null for
   * either is reported as an unexpected null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  override fun fromJson(reader: JsonReader): MyDownloadsItemConfiguration {
    // A null local means the key has not been seen, because the non-null branches throw instead of
    // storing null.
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

    // These flags exist only for nullable properties, where null is a legal value; {"type": null}
    // sets typeSet and assigns null, while a missing "type" leaves the instance's own value
    // untouched.
    var extraSet = false

    var moduleBackgroundColorSet = false

    var moduleItemBackgroundColorSet = false

    var moduleItemHeadlineColorSet = false

    var moduleItemHeadlineFontSet = false

    var moduleItemHeadlineSizeSet = false

    var moduleItemSubheadlineColorSet = false

    var moduleItemSubheadlineFontSet = false

    var moduleItemSubheadlineSizeSet = false

    var moduleTitleSet = false

    var typeSet = false
    // Fails unless the next token opens a JSON object.
    reader.beginObject()
    // Keys may arrive in any order; a key that appears twice overwrites the earlier local, so the
    // last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        // A JSON null for a non-null key throws at once with the property name, JSON name and
        // reader path; {"fillContainer": null} aborts the whole parse.
        1 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer",
            "fillContainer", reader)
        2 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
            "hideOnPhone", reader)
        3 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
            "hideOnTablet", reader)
        4 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
            "leftMargin", reader)
        5 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
            "marginAboveTitle", reader)
        6 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
            "marginBelowTitle", reader)
        // Nullable keys store whatever the adapter returns, including null, and record that the
        // key was present.
        7 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        8 -> moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight",
            "moduleHeight", reader)
        9 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        10 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        11 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        12 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        13 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        14 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        15 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        16 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        17 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
            "moduleTitleColor", reader)
        18 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
            "moduleTitleFont", reader)
        19 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
            "moduleTitleSize", reader)
        20 -> numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
            "numberOfRows", reader)
        21 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the entire value, including nested arrays or objects, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Consuming the closing brace here is required before returning, so the reader is positioned
    // after this object for whatever its caller reads next.
    reader.endObject()
    // The object is built only after the whole JSON object has been read; any property whose key
    // was absent keeps the value the no-argument constructor gave it.
    return MyDownloadsItemConfiguration().apply {
        // Guarded by the flag rather than by ?: so that an explicit JSON null replaces the initial
        // value instead of being ignored.
        if (extraSet) {
            this.extra = extra
        }
        // The local can be null here only when the key was absent, since null values were rejected
        // while reading, so ?: falls back to the property's current value.
        this.fillContainer = fillContainer ?: this.fillContainer
        this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
        this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
        this.leftMargin = leftMargin ?: this.leftMargin
        this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
        this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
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
        this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
        this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
        this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
        this.numberOfRows = numberOfRows ?: this.numberOfRows
        if (typeSet) {
            this.type = type
        }
    }
  }

  /**
   * Writes every property under its JSON name, with nullable ones passed to nullable adapters; a
   * null top-level value throws, and the message points callers to nullSafe() for that case.
   */
  override fun toJson(writer: JsonWriter, value: MyDownloadsItemConfiguration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Whether a null property appears in the output as a JSON null or is left out depends on the
    // writer's serializeNulls setting.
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
    // The non-null string adapter expects a non-null property value here, unlike the nullable
    // string adapter used for the other colour keys.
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

  /**
   * Returns a fixed label naming the target type; 50 is only the builder's starting capacity.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("MyDownloadsItemConfiguration").append(')')
  }
}
