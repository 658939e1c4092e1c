/*
 * Converts NewestIssueModuleConfiguration objects to and from JSON objects through Moshi, matching
 * 40 fixed keys by their position in one options table. Reading first gathers every key's value
 * into locals, and throws as soon as a non-null key carries JSON null. It then builds the object
 * in two stages. The 18 constructor parameters go through the primary constructor, or through a
 * reflectively found default-filling constructor when any defaulted parameter was missing, and the
 * other 22 keys are assigned to mutable properties afterwards. Writing emits all 40 keys in the
 * same order, and the only state shared between calls is the cached reflective constructor.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes the Moshi instance only to look up the delegate adapters below; fromJson keeps all parse
 * state in locals, so one instance can serve many reads and writes.
 */
class NewestIssueModuleConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<NewestIssueModuleConfiguration>() {
  /**
   * selectName returns the position of a name in this list, so the when branches in fromJson
   * depend on this exact order; inserting or moving a name means renumbering every branch after
   * it. The first 18 names are the constructor parameters in declaration order, and the rest are
   * properties set after construction.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("backgroundImageSource",
      "backgroundImageSourcePhone", "backgroundImageSourceTabletLandscape",
      "backgroundImageSourceTabletPortrait", "dates", "enableBackgroundImage",
      "enableBackgroundBlur", "enableNewBanner", "limit", "matchTags", "mode", "moduleSubTitle",
      "moduleSubTitleColor", "moduleSubTitleSize", "showFirstSection", "tags",
      "tagsCombinationMode", "titles", "extra", "fillContainer", "hideOnPhone", "hideOnTablet",
      "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor",
      "moduleHeight", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
      "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
      "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle",
      "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

  /**
   * Shared by every String property that may hold null; JSON null arrives as Kotlin null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "backgroundImageSource")

  /**
   * Typed non-null, but fromJson still checks each result and turns null into an exception, so
   * JSON null never reaches a non-null String property.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dates")

  /**
   * Boolean::class.java is the primitive boolean type; it is used for non-null flags, whose null
   * results fromJson rejects the same way as with stringAdapter.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enableBackgroundImage")

  /**
   * javaObjectType asks for the boxed Boolean, so JSON null can be carried into enableNewBanner.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enableNewBanner")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "limit")

  /**
   * Boxed Int for size properties that may be null; the primitive intAdapter above serves the
   * non-null numbers.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleSubTitleSize")

  /**
   * Decodes a JSON array of strings into a List<String>; only titles uses it.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "titles")

  /**
   * Key and value types are wildcards, so extra takes whatever JSON object Moshi decodes, with no
   * per-key typing.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  @Volatile
  private var constructorRef: Constructor<NewestIssueModuleConfiguration>? = null

  /**
   * Collects every recognised key into a local, then builds the object; a later occurrence of a
   * duplicate key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): NewestIssueModuleConfiguration {
    var backgroundImageSource: String? = null
    var backgroundImageSourcePhone: String? = null
    var backgroundImageSourceTabletLandscape: String? = null
    var backgroundImageSourceTabletPortrait: String? = null
    var dates: String? = null
    // Non-null primitive parameters start at false or 0 rather than null because the reflective
    // call must unbox them. When the key is absent, the parameter's mask bit stays set, and the
    // synthetic constructor replaces the placeholder with the declared default.
    var enableBackgroundImage: Boolean? = false
    var enableBackgroundBlur: Boolean? = false
    var enableNewBanner: Boolean? = null
    var limit: Int? = 0
    var matchTags: String? = null
    var mode: String? = null
    var moduleSubTitle: String? = null
    var moduleSubTitleColor: String? = null
    var moduleSubTitleSize: Int? = null
    var showFirstSection: Boolean? = false
    var tags: String? = null
    var tagsCombinationMode: String? = null
    var titles: List<String>? = null
    var extra: Map<*, *>? = null
    // The *Set flags record that a key appeared even when its value was null. An explicit JSON
    // null can then overwrite a property whose default is not null, while a missing key leaves
    // that default alone.
    var extraSet = false
    // Non-null properties set after construction need no flag: because JSON null throws, their
    // local is null only when the key is absent, and null then means keep the default.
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
    // Holds one bit per constructor parameter, bit i for parameter i; starting at -1 sets them
    // all, meaning use the default. Reading a defaulted parameter clears its bit. For example,
    // dates is parameter 4 and is cleared with 0xffffffef, which is -1 without bit 4 (value 16).
    var mask0 = -1
    // Expects a JSON object; any other token makes beginObject throw before a field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // Matches the next key against options and returns its index, or -1 for a key that is not
      // listed.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested arrays and objects.
          reader.skipValue()
        }
        0 -> backgroundImageSource = nullableStringAdapter.fromJson(reader)
        1 -> backgroundImageSourcePhone = nullableStringAdapter.fromJson(reader)
        2 -> backgroundImageSourceTabletLandscape = nullableStringAdapter.fromJson(reader)
        3 -> backgroundImageSourceTabletPortrait = nullableStringAdapter.fromJson(reader)
        4 -> {
          dates = stringAdapter.fromJson(reader)
          if (dates == null) {
            // Fails at once with an exception naming the property and key, rather than leaving
            // null in a non-null parameter.
            throw Util.unexpectedNull("dates", "dates", reader)
          } else {
            mask0 = mask0 and 0xffffffef.toInt()
          }
        }
        5 -> {
          enableBackgroundImage = booleanAdapter.fromJson(reader)
          if (enableBackgroundImage == null) {
            throw Util.unexpectedNull("enableBackgroundImage", "enableBackgroundImage", reader)
          } else {
            mask0 = mask0 and 0xffffffdf.toInt()
          }
        }
        6 -> {
          enableBackgroundBlur = booleanAdapter.fromJson(reader)
          if (enableBackgroundBlur == null) {
            throw Util.unexpectedNull("enableBackgroundBlur", "enableBackgroundBlur", reader)
          } else {
            mask0 = mask0 and 0xffffffbf.toInt()
          }
        }
        // Parameters like this one clear no mask bit: the constructor receives whatever the local
        // holds, which is null when the key is absent.
        7 -> enableNewBanner = nullableBooleanAdapter.fromJson(reader)
        8 -> {
          limit = intAdapter.fromJson(reader)
          if (limit == null) {
            throw Util.unexpectedNull("limit", "limit", reader)
          } else {
            mask0 = mask0 and 0xfffffeff.toInt()
          }
        }
        9 -> {
          matchTags = stringAdapter.fromJson(reader)
          if (matchTags == null) {
            throw Util.unexpectedNull("matchTags", "matchTags", reader)
          } else {
            mask0 = mask0 and 0xfffffdff.toInt()
          }
        }
        10 -> mode = nullableStringAdapter.fromJson(reader)
        11 -> moduleSubTitle = nullableStringAdapter.fromJson(reader)
        12 -> moduleSubTitleColor = nullableStringAdapter.fromJson(reader)
        13 -> moduleSubTitleSize = nullableIntAdapter.fromJson(reader)
        14 -> {
          showFirstSection = booleanAdapter.fromJson(reader)
          if (showFirstSection == null) {
            throw Util.unexpectedNull("showFirstSection", "showFirstSection", reader)
          } else {
            mask0 = mask0 and 0xffffbfff.toInt()
          }
        }
        15 -> {
          tags = stringAdapter.fromJson(reader)
          if (tags == null) {
            throw Util.unexpectedNull("tags", "tags", reader)
          } else {
            mask0 = mask0 and 0xffff7fff.toInt()
          }
        }
        16 -> {
          tagsCombinationMode = stringAdapter.fromJson(reader)
          if (tagsCombinationMode == null) {
            throw Util.unexpectedNull("tagsCombinationMode", "tagsCombinationMode", reader)
          } else {
            mask0 = mask0 and 0xfffeffff.toInt()
          }
        }
        17 -> titles = nullableListOfStringAdapter.fromJson(reader)
        18 -> {
          // extraSet becomes true even for a JSON null value, so null then replaces whatever extra
          // was initialised to.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        19 -> {
          // Non-null properties outside the constructor clear no mask bit; they are applied after
          // construction instead.
          fillContainer = booleanAdapter.fromJson(reader)
          if (fillContainer == null) {
            throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
          }
        }
        20 -> {
          hideOnPhone = booleanAdapter.fromJson(reader)
          if (hideOnPhone == null) {
            throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
          }
        }
        21 -> {
          hideOnTablet = booleanAdapter.fromJson(reader)
          if (hideOnTablet == null) {
            throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
          }
        }
        22 -> {
          leftMargin = intAdapter.fromJson(reader)
          if (leftMargin == null) {
            throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
          }
        }
        23 -> {
          marginAboveTitle = intAdapter.fromJson(reader)
          if (marginAboveTitle == null) {
            throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
          }
        }
        24 -> {
          marginBelowTitle = intAdapter.fromJson(reader)
          if (marginBelowTitle == null) {
            throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
          }
        }
        25 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        26 -> {
          moduleHeight = intAdapter.fromJson(reader)
          if (moduleHeight == null) {
            throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
          }
        }
        27 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        28 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        29 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        30 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        31 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        32 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        33 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        34 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        35 -> {
          // JSON null throws here, while an absent key leaves the local null, so the property
          // keeps its default at assignment time.
          moduleTitleColor = stringAdapter.fromJson(reader)
          if (moduleTitleColor == null) {
            throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
          }
        }
        36 -> {
          moduleTitleFont = stringAdapter.fromJson(reader)
          if (moduleTitleFont == null) {
            throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
          }
        }
        37 -> {
          moduleTitleSize = intAdapter.fromJson(reader)
          if (moduleTitleSize == null) {
            throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
          }
        }
        38 -> {
          numberOfRows = intAdapter.fromJson(reader)
          if (numberOfRows == null) {
            throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
          }
        }
        39 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
      }
    }
    reader.endObject()
    // 0xfffe3c8f is -1 with the eight defaulted parameter bits cleared: bits 4, 5 and 6 (low byte
    // 0x8f), bits 8, 9, 14 and 15 (next byte 0x3c) and bit 16 (0xfe). Equality means every
    // defaulted parameter was present, so the plain constructor can run and the casts below cannot
    // fail. Any missing defaulted key leaves its bit set and sends control to the reflective
    // branch.
    if (mask0 == 0xfffe3c8f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NewestIssueModuleConfiguration(
          backgroundImageSource = backgroundImageSource,
          backgroundImageSourcePhone = backgroundImageSourcePhone,
          backgroundImageSourceTabletLandscape = backgroundImageSourceTabletLandscape,
          backgroundImageSourceTabletPortrait = backgroundImageSourceTabletPortrait,
          dates = dates as String,
          enableBackgroundImage = enableBackgroundImage as Boolean,
          enableBackgroundBlur = enableBackgroundBlur as Boolean,
          enableNewBanner = enableNewBanner,
          limit = limit as Int,
          matchTags = matchTags as String,
          mode = mode,
          moduleSubTitle = moduleSubTitle,
          moduleSubTitleColor = moduleSubTitleColor,
          moduleSubTitleSize = moduleSubTitleSize,
          showFirstSection = showFirstSection as Boolean,
          tags = tags as String,
          tagsCombinationMode = tagsCombinationMode as String,
          titles = titles
      ).apply {
        // These assignments run after construction, so the class-level defaults of these
        // properties are already in place and only keys that were read overwrite them.
        if (extraSet) {
          this.extra = extra
        }
        // The Elvis operator falls back to the property's current value, its default, when the key
        // was absent.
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
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          NewestIssueModuleConfiguration::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Storing the constructor after the first lookup means getDeclaredConstructor, which
        // throws if no constructor has exactly these parameter types, runs once per adapter. The
        // listed types must follow the parameter order of NewestIssueModuleConfiguration:
        // primitive types for non-null Boolean and Int parameters and boxed types for nullable
        // ones, followed by the Int mask and the DefaultConstructorMarker that Kotlin adds to its
        // default-filling constructor.
        this.constructorRef = it
      }
      // Arguments go in constructor order, followed by mask0, so the constructor substitutes
      // defaults for every parameter whose bit is still set, and then null for the marker. For
      // example, JSON that lacks only limit leaves bit 8 set, so the placeholder 0 is replaced by
      // limit's declared default.
      return localConstructor.newInstance(
      backgroundImageSource,
      backgroundImageSourcePhone,
      backgroundImageSourceTabletLandscape,
      backgroundImageSourceTabletPortrait,
      dates,
      enableBackgroundImage,
      enableBackgroundBlur,
      enableNewBanner,
      limit,
      matchTags,
      mode,
      moduleSubTitle,
      moduleSubTitleColor,
      moduleSubTitleSize,
      showFirstSection,
      tags,
      tagsCombinationMode,
      titles,
      mask0,
      null
      ).apply {
        // Repeats the assignments of the direct branch; a change to one block must also be made to
        // the other, or the two paths will give different results for the same input.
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
    }
  }

  /**
   * Writes all 40 keys in options order, and every defaulted parameter is non-null. Output from
   * this method therefore carries every defaulted key and reads back through the direct
   * constructor path.
   */
  override fun toJson(writer: JsonWriter, value: NewestIssueModuleConfiguration?) {
    // The exception is thrown before anything is emitted, so a null root leaves the writer
    // untouched.
    if (value == null) {
      throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nullable properties go through their nullable adapters; whether a null then appears as a
    // name with a null value or is dropped depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("backgroundImageSource")
    nullableStringAdapter.toJson(writer, value.backgroundImageSource)
    writer.name("backgroundImageSourcePhone")
    nullableStringAdapter.toJson(writer, value.backgroundImageSourcePhone)
    writer.name("backgroundImageSourceTabletLandscape")
    nullableStringAdapter.toJson(writer, value.backgroundImageSourceTabletLandscape)
    writer.name("backgroundImageSourceTabletPortrait")
    nullableStringAdapter.toJson(writer, value.backgroundImageSourceTabletPortrait)
    writer.name("dates")
    stringAdapter.toJson(writer, value.dates)
    writer.name("enableBackgroundImage")
    booleanAdapter.toJson(writer, value.enableBackgroundImage)
    writer.name("enableBackgroundBlur")
    booleanAdapter.toJson(writer, value.enableBackgroundBlur)
    writer.name("enableNewBanner")
    nullableBooleanAdapter.toJson(writer, value.enableNewBanner)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.name("matchTags")
    stringAdapter.toJson(writer, value.matchTags)
    writer.name("mode")
    nullableStringAdapter.toJson(writer, value.mode)
    writer.name("moduleSubTitle")
    nullableStringAdapter.toJson(writer, value.moduleSubTitle)
    writer.name("moduleSubTitleColor")
    nullableStringAdapter.toJson(writer, value.moduleSubTitleColor)
    writer.name("moduleSubTitleSize")
    nullableIntAdapter.toJson(writer, value.moduleSubTitleSize)
    writer.name("showFirstSection")
    booleanAdapter.toJson(writer, value.showFirstSection)
    writer.name("tags")
    stringAdapter.toJson(writer, value.tags)
    writer.name("tagsCombinationMode")
    stringAdapter.toJson(writer, value.tagsCombinationMode)
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value.titles)
    writer.name("extra")
    // Uses the same wildcard map adapter that reads extra, so whatever map was read can be written
    // back.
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
   * 52 is the exact length of the result: 21 characters for the prefix, 30 for the class name and
   * 1 for the closing parenthesis, so the builder never has to grow.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("NewestIssueModuleConfiguration").append(')')
      }
}
