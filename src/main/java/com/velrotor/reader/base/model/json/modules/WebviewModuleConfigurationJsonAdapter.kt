/*
 * Converts WebviewModuleConfiguration objects to and from JSON with Moshi. fromJson reads each
 * known key into a local variable and records which keys appeared. It then builds the object
 * through one of two constructors, chosen by whether all three constructor booleans were present.
 * After that it copies the remaining keys onto the object's mutable properties. toJson writes
 * every property under the same names in a fixed order. The per-type adapters are fetched from the
 * Moshi instance once, when the adapter is created, and the reflective constructor is looked up on
 * first need and cached in constructorRef.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class WebviewModuleConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebviewModuleConfiguration>() {
  /**
   * Names are matched by position: selectName returns an index into this list, and the branches in
   * fromJson are numbered by those indices. Inserting or reordering a name here means renumbering
   * every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("disableCache",
      "hardwareAccelerated", "openInternally", "url", "extra", "fillContainer", "hideOnPhone",
      "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * Each adapter below is requested from Moshi once and reused for every call; the string argument
   * only labels the lookup in Moshi's error messages. This one serves all six Boolean properties.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "disableCache")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * The key and value types are wildcards of Any, so any JSON object is accepted and its contents
   * keep whatever types Moshi's built-in adapters produce.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "leftMargin")

  /**
   * Int::class.javaObjectType asks for the boxed Integer adapter, which can return null for JSON
   * null; intAdapter is for the primitive type.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * This has the same Java type as nullableStringAdapter and differs only in its Kotlin type;
   * fromJson throws if it yields null for moduleTitleColor or moduleTitleFont.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<WebviewModuleConfiguration>? = null

  override fun fromJson(reader: JsonReader): WebviewModuleConfiguration {
    var disableCache: Boolean? = false
    var hardwareAccelerated: Boolean? = false
    var openInternally: Boolean? = false
    var url: String? = null
    var extra: Map<*, *>? = null
    // Each Set flag records that a nullable key appeared, even with a JSON null value. That way an
    // explicit null overwrites the property, while an absent key leaves the value the constructor
    // gave it.
    var extraSet: Boolean = false
    // Non-null properties need no flag: null here can only mean the key was absent, because a JSON
    // null for them throws.
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColor: String? = null
    var moduleBackgroundColorSet: Boolean = false
    var moduleHeight: Int? = null
    var moduleItemBackgroundColor: String? = null
    var moduleItemBackgroundColorSet: Boolean = false
    var moduleItemHeadlineColor: String? = null
    var moduleItemHeadlineColorSet: Boolean = false
    var moduleItemHeadlineFont: String? = null
    var moduleItemHeadlineFontSet: Boolean = false
    var moduleItemHeadlineSize: Int? = null
    var moduleItemHeadlineSizeSet: Boolean = false
    var moduleItemSubheadlineColor: String? = null
    var moduleItemSubheadlineColorSet: Boolean = false
    var moduleItemSubheadlineFont: String? = null
    var moduleItemSubheadlineFontSet: Boolean = false
    var moduleItemSubheadlineSize: Int? = null
    var moduleItemSubheadlineSizeSet: Boolean = false
    var moduleTitle: String? = null
    var moduleTitleSet: Boolean = false
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    var typeSet: Boolean = false
    // mask0 starts with all 32 bits set, and reading one of the three constructor booleans clears
    // its bit (bit 0, 1 or 2). For example, JSON with only disableCache leaves 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for a name that is not in options.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws a descriptive error naming the property instead of storing null,
          // since the property is non-null.
          disableCache = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("disableCache", "disableCache", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hardwareAccelerated = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hardwareAccelerated", "hardwareAccelerated", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          openInternally = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("openInternally", "openInternally", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        // url has no mask bit and no Set flag, so a missing key and a JSON null both pass null to
        // the constructor.
        3 -> url = nullableStringAdapter.fromJson(reader)
        4 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        5 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("fillContainer", "fillContainer", reader)
        6 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
        7 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        8 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
            "leftMargin", reader)
        9 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        10 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        11 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        12 -> moduleHeight = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
        13 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        14 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        15 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        16 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        17 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        18 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        19 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        20 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        21 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        22 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        23 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        24 -> numberOfRows = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        25 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested objects or arrays, so the
          // loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // endObject requires the reader to sit at the closing brace, which holds after the loop has
    // consumed every name and value.
    reader.endObject()
    // 0xffffffff with bits 0–2 cleared is 0xfffffff8, so equality means all three booleans came
    // from the JSON and the plain constructor can be called without reflection.
    if (mask0 == 0xfffffff8.toInt()) {
      val result = WebviewModuleConfiguration(
        disableCache = disableCache as Boolean,
        hardwareAccelerated = hardwareAccelerated as Boolean,
        openInternally = openInternally as Boolean,
        url = url
      )
      // From here on, properties are assigned after construction, so they overwrite whatever the
      // constructor set.
      if (extraSet) {
        result.extra = extra
      }
      // For a non-null property, an absent key keeps the constructor's value.
      result.fillContainer = fillContainer ?: result.fillContainer
      result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
      result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
      result.leftMargin = leftMargin ?: result.leftMargin
      result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
      result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
      if (moduleBackgroundColorSet) {
        result.moduleBackgroundColor = moduleBackgroundColor
      }
      result.moduleHeight = moduleHeight ?: result.moduleHeight
      if (moduleItemBackgroundColorSet) {
        result.moduleItemBackgroundColor = moduleItemBackgroundColor
      }
      if (moduleItemHeadlineColorSet) {
        result.moduleItemHeadlineColor = moduleItemHeadlineColor
      }
      if (moduleItemHeadlineFontSet) {
        result.moduleItemHeadlineFont = moduleItemHeadlineFont
      }
      if (moduleItemHeadlineSizeSet) {
        result.moduleItemHeadlineSize = moduleItemHeadlineSize
      }
      if (moduleItemSubheadlineColorSet) {
        result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
      }
      if (moduleItemSubheadlineFontSet) {
        result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
      }
      if (moduleItemSubheadlineSizeSet) {
        result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
      }
      if (moduleTitleSet) {
        result.moduleTitle = moduleTitle
      }
      result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
      result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
      result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
      result.numberOfRows = numberOfRows ?: result.numberOfRows
      if (typeSet) {
        result.type = type
      }
      return result
    } else {
      @Suppress("UNCHECKED_CAST")
      var constructor: Constructor<WebviewModuleConfiguration>? = this.constructorRef
      if (constructor == null) {
        // This looks up the constructor that takes the four parameters plus an int mask and a
        // DefaultConstructorMarker. Kotlin applies a parameter's declared default instead of the
        // passed value when that parameter's mask bit is set.
        constructor =
            WebviewModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.java,
            Boolean::class.java, Boolean::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        // The cache is written without locking, so concurrent first calls may each do the lookup;
        // any of the results works for later calls.
        this.constructorRef = constructor
      }
      val localConstructor: Constructor<WebviewModuleConfiguration> = constructor!!
      // mask0 tells the constructor which booleans were missing. For example, with only
      // disableCache read, bits 1 and 2 stay set, so hardwareAccelerated and openInternally get
      // their declared defaults; the trailing null fills the marker parameter.
      val result = localConstructor.newInstance(
        disableCache as Boolean,
        hardwareAccelerated as Boolean,
        openInternally as Boolean,
        url,
        mask0,
        null
      )
      // This copies the same way as the direct branch: Set flags for nullable properties, and the
      // elvis operator keeps the current value for absent non-null ones.
      result.apply {
        if (extraSet) {
        this.extra = extra
        }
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
      return result
    }
  }

  /**
   * A null value throws instead of being written as JSON null; wrapping the adapter with
   * nullSafe() handles null before this is reached.
   */
  override fun toJson(writer: JsonWriter, value: WebviewModuleConfiguration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order and with the same names as options, so fromJson can read
    // back everything this writes.
    writer.name("disableCache")
    booleanAdapter.toJson(writer, value.disableCache)
    writer.name("hardwareAccelerated")
    booleanAdapter.toJson(writer, value.hardwareAccelerated)
    writer.name("openInternally")
    booleanAdapter.toJson(writer, value.openInternally)
    writer.name("url")
    // A null url is handed to the writer as a JSON null; whether the name and value appear in the
    // output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.url)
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

  /**
   * The initial capacity of 48 only presizes the builder; the text identifies the adapted type
   * wherever the adapter is printed.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("WebviewModuleConfiguration").append(')')
    }
}
