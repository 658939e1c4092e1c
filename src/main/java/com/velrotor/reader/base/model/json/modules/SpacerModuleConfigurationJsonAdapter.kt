/*
 * Converts SpacerModuleConfiguration to and from JSON objects for Moshi. The fields build one
 * sub-adapter per value kind once, from the given Moshi. fromJson and toJson share these
 * sub-adapters and the options table, whose order fixes the index each name maps to. fromJson
 * reads keys in any order into locals, builds the object through its constructor, which takes only
 * size, and then copies the other values it read onto the object's mutable properties. Keys left
 * out keep whatever the constructor set, and toJson writes all 23 names back in options order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SpacerModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SpacerModuleConfiguration>() {
  @Volatile
  private var constructorRef: Constructor<SpacerModuleConfiguration>? = null

  /**
   * selectName returns a name's position in this list, so the branches 0 to 22 in fromJson depend
   * on this exact order. Adding or moving a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("size", "extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * Shared by every non-null Int property: size, leftMargin, marginAboveTitle, marginBelowTitle,
   * moduleHeight, moduleTitleSize and numberOfRows.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

  /**
   * Reads extra as a map with wildcard key and value types, so the map adapter the Moshi instance
   * supplies decides the element types. A JSON null yields null here.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "fillContainer")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "moduleBackgroundColor")

  /**
   * Uses the boxed Int type so that a JSON null reaches the two item size properties as null
   * instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * Returns null for a JSON null, which the elvis throws in fromJson then reject for
   * moduleTitleColor and moduleTitleFont.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * 47 is the exact length of the text built here: 21 characters for the prefix, 25 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SpacerModuleConfiguration").append(')') }

  /**
   * Expects the reader at the start of an object. Keys may come in any order, and a repeated key
   * simply overwrites the earlier local value.
   */
  override fun fromJson(reader: JsonReader): SpacerModuleConfiguration {
    // The 0 is only a placeholder: when size is absent, bit 0 of mask0 stays set and the
    // constructor substitutes its own default.
    var size: Int? = 0
    // Bit 0 is cleared once "size" has been read; otherwise its constructor default is used.
    var mask0 = -1
    var extra: Map<*, *>? = null
    // The Set flags tell an absent key from an explicit JSON null. With the flag true, a null
    // overwrites the property's default; without it, the default stays.
    var extraSet = false
    // Locals for non-null properties stay null only when their key is absent, which the copy step
    // after construction treats as keeping the default.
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
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a non-null property throws a JsonDataException that names the property
          // and the reader's path, instead of storing null.
          size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
          // Clears bit 0, so -1 (0xffffffff) becomes 0xfffffffe, the value checked after the loop.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        2 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("fillContainer", "fillContainer", reader)
        3 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
        4 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        5 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
            "leftMargin", reader)
        6 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        7 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        8 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        9 -> moduleHeight = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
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
        18 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        19 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        20 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        21 -> numberOfRows = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        22 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so skipName must come first. skipValue
          // then discards the whole value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: SpacerModuleConfiguration
    // The mask equals 0xfffffffe only when size was read. No default bits are then set, so the
    // constructor can be called directly without reflection.
    if (mask0 == 0xfffffffe.toInt()) {
      // The cast cannot fail because this branch runs only after size was assigned from a non-null
      // read.
      result = SpacerModuleConfiguration(
          size = size as Int
      )
    } else {
      // Synthetic defaults constructor: (size, mask, DefaultConstructorMarker)
      val localConstructor: Constructor<SpacerModuleConfiguration> = this.constructorRef
          ?: SpacerModuleConfiguration::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Only a read without size pays for the reflective lookup, and later reads reuse the
          // cached constructor.
          this.constructorRef = it }
      // Passes the placeholder 0 for size with bit 0 still set in mask0, so the constructor uses
      // its default for size instead. Null goes to the marker parameter.
      result = localConstructor.newInstance(
          size,
          mask0,
          null
      )
    }
    // Every property except size is assigned after construction, so code that runs during
    // construction sees only the defaults.
    return result.also { spacerModuleConfiguration ->
        if (extraSet) {
            // Assigned even when the JSON gave null, because extraSet records that the key was
            // present, not that its value was non-null.
            spacerModuleConfiguration.extra = extra
        }
        // A null local here means the key was absent, since a JSON null would have thrown, so the
        // property keeps the value it got at construction.
        spacerModuleConfiguration.fillContainer = fillContainer ?: spacerModuleConfiguration.fillContainer
        spacerModuleConfiguration.hideOnPhone = hideOnPhone ?: spacerModuleConfiguration.hideOnPhone
        spacerModuleConfiguration.hideOnTablet = hideOnTablet ?: spacerModuleConfiguration.hideOnTablet
        spacerModuleConfiguration.leftMargin = leftMargin ?: spacerModuleConfiguration.leftMargin
        spacerModuleConfiguration.marginAboveTitle = marginAboveTitle ?: spacerModuleConfiguration.marginAboveTitle
        spacerModuleConfiguration.marginBelowTitle = marginBelowTitle ?: spacerModuleConfiguration.marginBelowTitle
        if (moduleBackgroundColorSet) {
            spacerModuleConfiguration.moduleBackgroundColor = moduleBackgroundColor
        }
        spacerModuleConfiguration.moduleHeight = moduleHeight ?: spacerModuleConfiguration.moduleHeight
        if (moduleItemBackgroundColorSet) {
            spacerModuleConfiguration.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if (moduleItemHeadlineColorSet) {
            spacerModuleConfiguration.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if (moduleItemHeadlineFontSet) {
            spacerModuleConfiguration.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if (moduleItemHeadlineSizeSet) {
            spacerModuleConfiguration.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if (moduleItemSubheadlineColorSet) {
            spacerModuleConfiguration.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if (moduleItemSubheadlineFontSet) {
            spacerModuleConfiguration.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if (moduleItemSubheadlineSizeSet) {
            spacerModuleConfiguration.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if (moduleTitleSet) {
            spacerModuleConfiguration.moduleTitle = moduleTitle
        }
        // The same keep-the-default rule applies to the two non-null String properties: an absent
        // moduleTitleColor leaves the value set at construction in place.
        spacerModuleConfiguration.moduleTitleColor = moduleTitleColor ?: spacerModuleConfiguration.moduleTitleColor
        spacerModuleConfiguration.moduleTitleFont = moduleTitleFont ?: spacerModuleConfiguration.moduleTitleFont
        spacerModuleConfiguration.moduleTitleSize = moduleTitleSize ?: spacerModuleConfiguration.moduleTitleSize
        spacerModuleConfiguration.numberOfRows = numberOfRows ?: spacerModuleConfiguration.numberOfRows
        if (typeSet) {
            spacerModuleConfiguration.type = type
        }
    }
  }

  /**
   * Writes the properties in the same order as the options list, each name followed by its value
   * through the matching adapter.
   */
  override fun toJson(writer: JsonWriter, value_: SpacerModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("size")
    // size is always written, even when it equals its default, so reading this output back takes
    // the direct constructor path.
    intAdapter.toJson(writer, value_.size)
    writer.name("extra")
    // A null extra is passed on as null to the map adapter. Whether the name then appears in the
    // output depends on the writer's serializeNulls setting.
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
    // Closes the object after the last of the 23 names, type.
    writer.endObject()
  }
}
