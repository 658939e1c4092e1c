/*
 * Converts ArchiveModuleConfiguration to and from a JSON object with twenty-four known keys, using
 * adapters fetched once from the Moshi instance passed in. fromJson reads each key into a local
 * variable and uses bit masks to record which keys were present. It then builds the object through
 * a two-argument constructor for archive and maximumDays and copies every other property onto it.
 * When either of those two keys is absent, it instead calls, by reflection, a constructor that
 * takes a mask and a marker, and caches it in constructorRef after the first lookup. toJson writes
 * every property back under the same names and in the same order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.internal.Util as JsonAdapterUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

/**
 * Keeps no per-call state except the cached constructor, so one instance can serve repeated reads
 * and writes.
 */
class ArchiveModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArchiveModuleConfiguration>() {
  /**
   * The index of each name is the case number selectName returns in fromJson, so reordering,
   * inserting or removing a name means renumbering the matching cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("archive", "maximumDays",
      "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
      "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * Shared by archive, fillContainer, hideOnPhone and hideOnTablet; fromJson turns a null result
   * for any of them into an error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "archive")

  /**
   * Reads the non-null ints: maximumDays, the three margins, moduleHeight, moduleTitleSize and
   * numberOfRows.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maximumDays")

  /**
   * Decodes extra as a map whose keys and values are wildcard subtypes of Any; fromJson later
   * casts it, unchecked, to Map<String, Any?>?.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Used for every String property that may hold null: the module and item colors, item fonts,
   * moduleTitle and type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "moduleBackgroundColor")

  /**
   * Uses the boxed Integer class so the two item text sizes can be read and written as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "moduleItemHeadlineSize")

  /**
   * Has the same Java type as nullableStringAdapter but serves moduleTitleColor and
   * moduleTitleFont, whose null results fromJson rejects.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * Lazily cached defaults constructor; concurrent first calls may each look it up, and the
   * volatile field makes whichever reference is stored visible to later calls on other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ArchiveModuleConfiguration>? = null

  /**
   * Returns a fixed label naming the target type; 48 is exactly the length of that label.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ArchiveModuleConfiguration").append(')')
  }

  /**
   * Reads one JSON object. An unknown key is skipped, and a repeated key lets its last value win.
   * A JSON null for a non-null property throws through unexpectedNull, naming that key.
   */
  override fun fromJson(reader: JsonReader): ArchiveModuleConfiguration {
    // archive and maximumDays start as false and 0 rather than null so that the casts at
    // construction succeed when their keys are absent.
    var archive: Boolean? = false
    var maximumDays: Int? = 0
    // Bit 0 stands for archive and bit 1 for maximumDays; every bit starts set and a bit is
    // cleared once its key is read, so a set bit marks a missing constructor argument.
    var mask0 = -1
    var extra: Map<*, *>? = null
    // mask1 to mask11 are set to 1 when a nullable property's key appears, so an explicit JSON
    // null can overwrite the object's default while an absent key leaves it alone.
    var mask1 = 0
    // These non-null properties stay null until read, so a null at construction time means the key
    // was absent and the object keeps its own value.
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColor: String? = null
    var mask2 = 0
    var moduleHeight: Int? = null
    var moduleItemBackgroundColor: String? = null
    var mask3 = 0
    var moduleItemHeadlineColor: String? = null
    var mask4 = 0
    var moduleItemHeadlineFont: String? = null
    var mask5 = 0
    var moduleItemHeadlineSize: Int? = null
    var mask6 = 0
    var moduleItemSubheadlineColor: String? = null
    var mask7 = 0
    var moduleItemSubheadlineFont: String? = null
    var mask8 = 0
    var moduleItemSubheadlineSize: Int? = null
    var mask9 = 0
    var moduleTitle: String? = null
    var mask10 = 0
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    var mask11 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName leaves an unmatched name unread, so both the name and its value must be
          // skipped before the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          archive = booleanAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("archive", "archive",
              reader)
          // Only the read key's bit is cleared; after both keys, -1 with bits 0 and 1 cleared is
          // 0xfffffffc.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          maximumDays = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("maximumDays",
              "maximumDays", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null is kept as null here and still marks extra as present.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          mask1 = 0x1
        }
        // Non-null properties outside the constructor need no flag, because a null local already
        // means the key was absent.
        3 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("fillContainer",
            "fillContainer", reader)
        4 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("hideOnPhone",
            "hideOnPhone", reader)
        5 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("hideOnTablet",
            "hideOnTablet", reader)
        6 -> leftMargin = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("leftMargin", "leftMargin",
            reader)
        7 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("marginAboveTitle",
            "marginAboveTitle", reader)
        8 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("marginBelowTitle",
            "marginBelowTitle", reader)
        9 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          mask2 = 0x1
        }
        10 -> moduleHeight = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("moduleHeight",
            "moduleHeight", reader)
        11 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          mask3 = 0x1
        }
        12 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          mask4 = 0x1
        }
        13 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          mask5 = 0x1
        }
        14 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          mask6 = 0x1
        }
        15 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          mask7 = 0x1
        }
        16 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          mask8 = 0x1
        }
        17 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          mask9 = 0x1
        }
        18 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          mask10 = 0x1
        }
        // Unlike moduleTitle, moduleTitleColor and moduleTitleFont go through stringAdapter and
        // reject null.
        19 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull(
            "moduleTitleColor", "moduleTitleColor", reader)
        20 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull(
            "moduleTitleFont", "moduleTitleFont", reader)
        21 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("moduleTitleSize",
            "moduleTitleSize", reader)
        22 -> numberOfRows = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("numberOfRows",
            "numberOfRows", reader)
        23 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask11 = 0x1
        }
      }
    }
    reader.endObject()
    // Both constructor parameters were present, so the plain constructor can be used
    if (mask0 == 0xfffffffc.toInt()) {
      @Suppress("UNCHECKED_CAST")
      val result = ArchiveModuleConfiguration(
          archive = archive as Boolean,
          maximumDays = maximumDays as Int
      )
      // Both branches repeat the same copy steps, so a property added to one must be added to the
      // other.
      return result.also {
        // This checks the flag rather than null, so {"extra": null} sets extra to null while an
        // absent key keeps the default.
        if (mask1 == 0x1) {
          it.extra = extra as Map<String, Any?>?
        }
        // The elvis keeps the value the constructor set when the key was absent; a JSON null was
        // already rejected while reading.
        it.fillContainer = fillContainer ?: it.fillContainer
        it.hideOnPhone = hideOnPhone ?: it.hideOnPhone
        it.hideOnTablet = hideOnTablet ?: it.hideOnTablet
        it.leftMargin = leftMargin ?: it.leftMargin
        it.marginAboveTitle = marginAboveTitle ?: it.marginAboveTitle
        it.marginBelowTitle = marginBelowTitle ?: it.marginBelowTitle
        if (mask2 == 0x1) {
          it.moduleBackgroundColor = moduleBackgroundColor
        }
        it.moduleHeight = moduleHeight ?: it.moduleHeight
        if (mask3 == 0x1) {
          it.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if (mask4 == 0x1) {
          it.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if (mask5 == 0x1) {
          it.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if (mask6 == 0x1) {
          it.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if (mask7 == 0x1) {
          it.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if (mask8 == 0x1) {
          it.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if (mask9 == 0x1) {
          it.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if (mask10 == 0x1) {
          it.moduleTitle = moduleTitle
        }
        it.moduleTitleColor = moduleTitleColor ?: it.moduleTitleColor
        it.moduleTitleFont = moduleTitleFont ?: it.moduleTitleFont
        it.moduleTitleSize = moduleTitleSize ?: it.moduleTitleSize
        it.numberOfRows = numberOfRows ?: it.numberOfRows
        if (mask11 == 0x1) {
          it.type = type
        }
      }
    } else {
      // Missing parameters are filled in by the defaults constructor, driven by mask0
      val localConstructorRef = this.constructorRef ?:
          ArchiveModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.java,
          Int::class.java, Int::class.java, JsonAdapterUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stores the constructor found by reflection so later calls with missing keys skip the
          // lookup.
          this.constructorRef = it
      }
      // The arguments are archive, maximumDays, the int mask and a null marker, matching the
      // Kotlin defaults constructor; for each set mask bit it uses the declared default and
      // ignores the value passed.
      @Suppress("UNCHECKED_CAST")
      return localConstructorRef.newInstance(
          archive as Boolean,
          maximumDays as Int,
          mask0,
          null
      ).also {
          // mask0 only governs archive and maximumDays, so the remaining properties are copied
          // exactly as in the first branch.
          if (mask1 == 0x1) {
            it.extra = extra as Map<String, Any?>?
          }
          it.fillContainer = fillContainer ?: it.fillContainer
          it.hideOnPhone = hideOnPhone ?: it.hideOnPhone
          it.hideOnTablet = hideOnTablet ?: it.hideOnTablet
          it.leftMargin = leftMargin ?: it.leftMargin
          it.marginAboveTitle = marginAboveTitle ?: it.marginAboveTitle
          it.marginBelowTitle = marginBelowTitle ?: it.marginBelowTitle
          if (mask2 == 0x1) {
            it.moduleBackgroundColor = moduleBackgroundColor
          }
          it.moduleHeight = moduleHeight ?: it.moduleHeight
          if (mask3 == 0x1) {
            it.moduleItemBackgroundColor = moduleItemBackgroundColor
          }
          if (mask4 == 0x1) {
            it.moduleItemHeadlineColor = moduleItemHeadlineColor
          }
          if (mask5 == 0x1) {
            it.moduleItemHeadlineFont = moduleItemHeadlineFont
          }
          if (mask6 == 0x1) {
            it.moduleItemHeadlineSize = moduleItemHeadlineSize
          }
          if (mask7 == 0x1) {
            it.moduleItemSubheadlineColor = moduleItemSubheadlineColor
          }
          if (mask8 == 0x1) {
            it.moduleItemSubheadlineFont = moduleItemSubheadlineFont
          }
          if (mask9 == 0x1) {
            it.moduleItemSubheadlineSize = moduleItemSubheadlineSize
          }
          if (mask10 == 0x1) {
            it.moduleTitle = moduleTitle
          }
          it.moduleTitleColor = moduleTitleColor ?: it.moduleTitleColor
          it.moduleTitleFont = moduleTitleFont ?: it.moduleTitleFont
          it.moduleTitleSize = moduleTitleSize ?: it.moduleTitleSize
          it.numberOfRows = numberOfRows ?: it.numberOfRows
          if (mask11 == 0x1) {
            it.type = type
        }
      }
    }
  }

  /**
   * Writes all twenty-four properties in the order of options, and omits no key even when it holds
   * a default value.
   */
  override fun toJson(writer: JsonWriter, `value`: ArchiveModuleConfiguration?) {
    // Rejects a null top-level value instead of writing JSON null; callers that need null written
    // must wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("archive")
    booleanAdapter.toJson(writer, value.archive)
    writer.name("maximumDays")
    intAdapter.toJson(writer, value.maximumDays)
    writer.name("extra")
    // Null properties go through the nullable adapters; whether the name then appears with null or
    // is dropped depends on the writer's serializeNulls setting.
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
    // The names written here must match options exactly so that reading this output maps each key
    // back to the same property.
    writer.endObject()
  }
}
