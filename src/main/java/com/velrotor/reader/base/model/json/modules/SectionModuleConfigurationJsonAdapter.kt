/*
 * Converts SectionModuleConfiguration to and from JSON with Moshi. fromJson matches each name
 * against the options table and reads its value with a per-type delegate adapter. It records what
 * it saw in locals: a bit mask for the two defaulted constructor parameters, and Set flags for
 * nullable properties. It then builds the object through either the primary constructor or a
 * defaults constructor found by reflection. Remaining values are copied onto the mutable
 * properties only when the JSON supplied them, so missing keys keep the class defaults. toJson
 * writes every property under the same names, in options order.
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
 * The Moshi instance is used only to look up the delegate adapters once, at construction. Apart
 * from the cached constructor, the adapter keeps no state between calls.
 */
class SectionModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SectionModuleConfiguration>() {

    /**
     * selectName returns a name's position in this list, and the when branches in fromJson are
     * keyed by those positions. Adding, removing or reordering a name here therefore means
     * renumbering the branches. A name not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("disableAutoHide", 
        "showFirstSection", "titles", "extra", "fillContainer", "hideOnPhone", "hideOnTablet",
        "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor",
        "moduleHeight", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
        "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
        "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle",
        "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    /**
     * One delegate per distinct type is shared by every property of that type. The last argument
     * only labels the lookup in Moshi's error messages, so it names just the first property of
     * that type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "disableAutoHide")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "titles")

    /**
     * Keys and values are wildcard subtypes of Any, so the map is not restricted to one key or
     * value type.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
        Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Int::class.java is the primitive int type. It backs the non-nullable Int properties, and
     * fromJson adds its own null check to their reads.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "moduleBackgroundColor")

    /**
     * javaObjectType asks for the boxed Integer adapter, which accepts JSON null, for the two
     * nullable size properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "moduleItemHeadlineSize")

    /**
     * Same String type as nullableStringAdapter, but declared non-null, so reads of
     * moduleTitleColor and moduleTitleFont go through the elvis null check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<SectionModuleConfiguration>? = null

    override fun fromJson(reader: JsonReader): SectionModuleConfiguration {
        // The two defaulted parameters start as false rather than null, so neither the casts nor
        // the reflective call below ever see null. When a key is missing, its mask bit makes the
        // defaults constructor ignore this false and use its own default.
        var disableAutoHide: Boolean? = false
        var showFirstSection: Boolean? = false
        var titles: List<String>? = null
        var extra: Map<*, *>? = null
        // A Set flag separates two cases. A present key with JSON null overwrites the property
        // with null, while a missing key leaves the class default in place.
        var extraSet: Boolean = false
        // Non-nullable properties need no flag. For them a JSON null throws, so null here can only
        // mean the key was missing.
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
        // Each bit left at 1 marks a constructor parameter that must take its default. Reading
        // disableAutoHide clears bit 0 and reading showFirstSection clears bit 1; no other bit is
        // ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys are not rejected: a later occurrence overwrites the value read
            // earlier.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-nullable property throws a JsonDataException that
                    // names the property and the reader's path.
                    disableAutoHide = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("disableAutoHide", "disableAutoHide", reader)
                    // As an Int, 0xfffffffe is -2, so the AND clears only bit 0. For example, -1
                    // becomes -2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    showFirstSection = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showFirstSection", "showFirstSection",
                            reader)
                    // Clears bit 1. After both booleans are read, mask0 is -4, which is
                    // 0xfffffffc.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                // titles has no Set flag or mask bit. An explicit null and a missing key both
                // leave it null here.
                2 -> titles = nullableListOfStringAdapter.fromJson(reader)
                3 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                4 -> fillContainer = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                5 -> hideOnPhone = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                6 -> hideOnTablet = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                7 -> leftMargin = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                8 -> marginAboveTitle = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle",
                                reader)
                9 -> marginBelowTitle = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle",
                                reader)
                10 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                11 -> moduleHeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                12 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                13 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                14 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                15 -> {
                    // An explicit JSON null stores null and still sets the flag, so the property
                    // is later overwritten with null instead of keeping its default.
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                16 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                17 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                18 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                19 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                20 -> moduleTitleColor = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                21 -> moduleTitleFont = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                22 -> moduleTitleSize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                23 -> numberOfRows = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                24 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // endObject consumes the closing brace before the result is built.
        reader.endObject()
        val result: SectionModuleConfiguration
        // Example: {"disableAutoHide":true,"showFirstSection":false} leaves -4 and takes this
        // branch. {"disableAutoHide":true} leaves -2, with bit 1 still set, so the defaults
        // constructor supplies showFirstSection.
        if (mask0 == 0xfffffffc.toInt()) {
            // Both defaulted parameters were read, so the primary constructor can be called directly
            result = SectionModuleConfiguration(
                disableAutoHide = disableAutoHide as Boolean,
                showFirstSection = showFirstSection as Boolean,
                titles = titles)
        } else {
            // Some parameters are absent: use the synthetic defaults constructor with the mask
            val localConstructor: Constructor<SectionModuleConfiguration> = this.constructorRef
                ?: SectionModuleConfiguration::class.java.getDeclaredConstructor(
                    Boolean::class.java, Boolean::class.java, List::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow Kotlin's defaults-constructor layout: the declared parameters, then
            // the mask, then a null marker that only sets this signature apart from the primary
            // constructor.
            result = localConstructor.newInstance(
                disableAutoHide,
                showFirstSection,
                titles,
                mask0,
                null)
        }
        // Properties outside the constructor are applied after creation. Each keeps the value the
        // constructor initialised unless the JSON supplied one.
        if (extraSet) {
            result.extra = extra
        }
        // When the key was missing, the elvis writes the property's current value back, so the
        // default survives.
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

    /**
     * Writes every property, nulls included. With Moshi's JsonWriter, a null value drops its name
     * too unless serializeNulls is enabled, so the output for nullable properties depends on the
     * writer.
     */
    override fun toJson(writer: JsonWriter, value: SectionModuleConfiguration?) {
        if (value == null) {
            // The adapter only handles non-null values. Wrapping it with nullSafe() writes JSON
            // null before this point is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The names must match the options table exactly. Otherwise fromJson would skip them as
        // unknown when reading the output back.
        writer.beginObject()
        writer.name("disableAutoHide")
        booleanAdapter.toJson(writer, value.disableAutoHide)
        writer.name("showFirstSection")
        booleanAdapter.toJson(writer, value.showFirstSection)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value.titles)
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
     * A fixed label naming the target class. The capacity of 48 presizes the builder for this
     * text.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("SectionModuleConfiguration").append(')')
    }
}
