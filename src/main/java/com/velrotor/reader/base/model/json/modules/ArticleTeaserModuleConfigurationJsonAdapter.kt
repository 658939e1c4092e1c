/*
 * Converts JSON objects to and from ArticleTeaserModuleConfiguration using Moshi. fromJson matches
 * each key against a fixed table and reads its value with a delegate adapter chosen by type. While
 * reading, it records in a bitmask which of the four constructor parameters were supplied. It then
 * builds the object either by a direct constructor call or through a reflective defaults
 * constructor that is looked up once and cached, and afterwards assigns the remaining properties
 * as mutable fields. toJson writes all 26 keys in table order, and the cached constructor is the
 * only state shared between calls.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

/**
 * Delegate adapters are resolved from the given Moshi once, here, and reused for every read and
 * write.
 */
class ArticleTeaserModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArticleTeaserModuleConfiguration>() {
  /**
   * selectName returns a key's index in this table, and the numbered branches in fromJson rely on
   * that order, so inserting or reordering a name shifts every case after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("excludeNarratedArticles",
      "excludeNonNarratedArticles", "titles", "teaserLimit", "extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * One Boolean adapter serves every boolean property; the third argument only labels errors,
   * which is why it names just the first property that uses it.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "excludeNarratedArticles")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titles")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "teaserLimit")

  /**
   * Wildcard key and value types let "extra" hold any JSON object, with nested values left as
   * whatever Moshi's generic reading produces.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
      "extra")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "moduleBackgroundColor")

  /**
   * javaObjectType asks for the boxed Integer type, so a JSON null here comes back as null instead
   * of failing like the primitive intAdapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * Cache for the synthetic defaults constructor, filled on first use by the slow path in
   * fromJson; if two threads race, each looks up and stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ArticleTeaserModuleConfiguration>? = null

  override fun fromJson(reader: JsonReader): ArticleTeaserModuleConfiguration {
    // These starting values are placeholders handed to the constructor when a key is absent; the
    // mask bit, not the value, tells the constructor to substitute its own default.
    var excludeNarratedArticles: Boolean? = false
    var excludeNonNarratedArticles: Boolean? = null
    var titles: List<String>? = null
    var teaserLimit: Int? = 0
    var extra: Map<*, *>? = null
    // The *Set flags exist for nullable properties, where null is a valid value, so "key absent"
    // and "key present with null" cannot be told apart by the value alone.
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
    // One bit per constructor parameter; a set bit makes the constructor use that parameter's default
    var mask0 = -1
    // Gives the second constructor parameter the same placeholder, false, until its key is read.
    excludeNonNarratedArticles = excludeNarratedArticles
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the payload
          // are ignored; a repeated known key simply overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          excludeNarratedArticles = this.booleanAdapter.fromJson(reader)
          if (excludeNarratedArticles == null) {
            // A JSON null for a non-nullable property aborts the whole parse with an exception
            // naming the property.
            throw JsonUtil.unexpectedNull("excludeNarratedArticles", "excludeNarratedArticles", reader)
          }

          // Clearing bit 0 tells the defaults constructor that excludeNarratedArticles was
          // supplied and must not be defaulted.
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          excludeNonNarratedArticles = this.booleanAdapter.fromJson(reader)
          if (excludeNonNarratedArticles == null) {
            throw JsonUtil.unexpectedNull("excludeNonNarratedArticles", "excludeNonNarratedArticles", reader)
          }

          mask0 = mask0 and 0xfffffffd.toInt()
        }

        // titles clears no mask bit, so bit 2 stays set whether or not the key appears, and a JSON
        // null is accepted as is.
        2 -> titles = this.nullableListOfStringAdapter.fromJson(reader)
        3 -> {
          teaserLimit = this.intAdapter.fromJson(reader)
          if (teaserLimit == null) {
            throw JsonUtil.unexpectedNull("teaserLimit", "teaserLimit", reader)
          }

          // Bit 3 belongs to teaserLimit, the fourth constructor parameter; bit 2 is titles' slot.
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        5 -> {
          // Properties from here on are not constructor parameters: they are only validated now
          // and applied to the built object later.
          fillContainer = this.booleanAdapter.fromJson(reader)
          if (fillContainer == null) {
            throw JsonUtil.unexpectedNull("fillContainer", "fillContainer", reader)
          }
        }

        6 -> {
          hideOnPhone = this.booleanAdapter.fromJson(reader)
          if (hideOnPhone == null) {
            throw JsonUtil.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
          }
        }

        7 -> {
          hideOnTablet = this.booleanAdapter.fromJson(reader)
          if (hideOnTablet == null) {
            throw JsonUtil.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
          }
        }

        8 -> {
          leftMargin = this.intAdapter.fromJson(reader)
          if (leftMargin == null) {
            throw JsonUtil.unexpectedNull("leftMargin", "leftMargin", reader)
          }
        }

        9 -> {
          marginAboveTitle = this.intAdapter.fromJson(reader)
          if (marginAboveTitle == null) {
            throw JsonUtil.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
          }
        }

        10 -> {
          marginBelowTitle = this.intAdapter.fromJson(reader)
          if (marginBelowTitle == null) {
            throw JsonUtil.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
          }
        }

        11 -> {
          moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        12 -> {
          moduleHeight = this.intAdapter.fromJson(reader)
          if (moduleHeight == null) {
            throw JsonUtil.unexpectedNull("moduleHeight", "moduleHeight", reader)
          }
        }

        13 -> {
          moduleItemBackgroundColor = this.nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        14 -> {
          moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        15 -> {
          moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        16 -> {
          moduleItemHeadlineSize = this.nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        17 -> {
          moduleItemSubheadlineColor = this.nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        18 -> {
          moduleItemSubheadlineFont = this.nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        19 -> {
          moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        20 -> {
          moduleTitle = this.nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        21 -> {
          moduleTitleColor = this.stringAdapter.fromJson(reader)
          if (moduleTitleColor == null) {
            throw JsonUtil.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
          }
        }

        22 -> {
          moduleTitleFont = this.stringAdapter.fromJson(reader)
          if (moduleTitleFont == null) {
            throw JsonUtil.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
          }
        }

        23 -> {
          moduleTitleSize = this.intAdapter.fromJson(reader)
          if (moduleTitleSize == null) {
            throw JsonUtil.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
          }
        }

        24 -> {
          numberOfRows = this.intAdapter.fromJson(reader)
          if (numberOfRows == null) {
            throw JsonUtil.unexpectedNull("numberOfRows", "numberOfRows", reader)
          }
        }
        25 -> {
          type = this.nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
      }
    }

    reader.endObject()
    // Matches only when excludeNarratedArticles, excludeNonNarratedArticles and teaserLimit were
    // all read, so the plain constructor can be called with no reflection; any missing one, e.g.
    // mask 0xfffffff6 when excludeNonNarratedArticles is absent, takes the else branch.
    if (mask0 == 0xfffffff4.toInt()) {
      @Suppress("UNCHECKED_CAST")
      val result = ArticleTeaserModuleConfiguration(
          excludeNarratedArticles = excludeNarratedArticles!!,
          excludeNonNarratedArticles = excludeNonNarratedArticles!!,
          titles = titles,
          teaserLimit = teaserLimit!!
      )
      // Nullable properties are written only when their key appeared, so an explicit JSON null
      // overwrites the default while an absent key leaves it.
      if (extraSet) {
        result.extra = extra
      }
      // For non-nullable properties a null local can only mean the key was absent, so the elvis
      // keeps the value the object already holds.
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
      // Looks up the Kotlin-generated constructor that takes the normal parameters plus an Int
      // default mask and a DefaultConstructorMarker, caching it for later calls.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ArticleTeaserModuleConfiguration> = this.constructorRef
          ?: ArticleTeaserModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
            }
      // Passing mask0 makes the constructor replace each parameter whose bit is still set with its
      // declared default; the trailing null fills the marker slot.
      val result = localConstructor.newInstance(excludeNarratedArticles,
          excludeNonNarratedArticles, titles, teaserLimit, mask0, null)
      if (extraSet) {
        result.extra = extra
      }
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
    }
  }

  /**
   * Rejects a null value outright; callers needing nullable output wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ArticleTeaserModuleConfiguration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every property is written, including nulls; whether null-valued names appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("excludeNarratedArticles")
    this.booleanAdapter.toJson(writer, value.excludeNarratedArticles)
    writer.name("excludeNonNarratedArticles")
    this.booleanAdapter.toJson(writer, value.excludeNonNarratedArticles)
    writer.name("titles")
    this.nullableListOfStringAdapter.toJson(writer, value.titles)
    writer.name("teaserLimit")
    this.intAdapter.toJson(writer, value.teaserLimit)
    writer.name("extra")
    this.nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
    writer.name("fillContainer")
    this.booleanAdapter.toJson(writer, value.fillContainer)
    writer.name("hideOnPhone")
    this.booleanAdapter.toJson(writer, value.hideOnPhone)
    writer.name("hideOnTablet")
    this.booleanAdapter.toJson(writer, value.hideOnTablet)
    writer.name("leftMargin")
    this.intAdapter.toJson(writer, value.leftMargin)
    writer.name("marginAboveTitle")
    this.intAdapter.toJson(writer, value.marginAboveTitle)
    writer.name("marginBelowTitle")
    this.intAdapter.toJson(writer, value.marginBelowTitle)
    writer.name("moduleBackgroundColor")
    this.nullableStringAdapter.toJson(writer, value.moduleBackgroundColor)
    writer.name("moduleHeight")
    this.intAdapter.toJson(writer, value.moduleHeight)
    writer.name("moduleItemBackgroundColor")
    this.nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColor)
    writer.name("moduleItemHeadlineColor")
    this.nullableStringAdapter.toJson(writer, value.moduleItemHeadlineColor)
    writer.name("moduleItemHeadlineFont")
    this.nullableStringAdapter.toJson(writer, value.moduleItemHeadlineFont)
    writer.name("moduleItemHeadlineSize")
    this.nullableIntAdapter.toJson(writer, value.moduleItemHeadlineSize)
    writer.name("moduleItemSubheadlineColor")
    this.nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineColor)
    writer.name("moduleItemSubheadlineFont")
    this.nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineFont)
    writer.name("moduleItemSubheadlineSize")
    this.nullableIntAdapter.toJson(writer, value.moduleItemSubheadlineSize)
    writer.name("moduleTitle")
    this.nullableStringAdapter.toJson(writer, value.moduleTitle)
    writer.name("moduleTitleColor")
    this.stringAdapter.toJson(writer, value.moduleTitleColor)
    writer.name("moduleTitleFont")
    this.stringAdapter.toJson(writer, value.moduleTitleFont)
    writer.name("moduleTitleSize")
    this.intAdapter.toJson(writer, value.moduleTitleSize)
    writer.name("numberOfRows")
    this.intAdapter.toJson(writer, value.numberOfRows)
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * 54 is only an initial buffer size; the text is the same whatever the capacity.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(")
      append("ArticleTeaserModuleConfiguration")
      append(')')
  }
}
