/*
 * Converts SearchModuleConfiguration objects to and from JSON objects using Moshi. Reading
 * collects each recognised key into a local, then creates the object: with the one-argument
 * constructor when "extra_titles" was present, or otherwise through Kotlin's default-arguments
 * constructor found by reflection. After that, fromJson assigns each property that the JSON
 * supplied. Writing emits all 23 keys in a fixed order. The key table, the index branches in
 * fromJson and the key order in toJson must change together.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Moshi JSON adapter for [SearchModuleConfiguration].
 *
 * @see SearchModuleConfiguration
 */

class SearchModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SearchModuleConfiguration>() {

    /**
     * Order matters: selectName returns a key's position in this list, so "extra_titles" is 0 and
     * "type" is 22. These positions are the branch numbers in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("extra_titles", "extra", "fillContainer", "hideOnPhone",
                    "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
                    "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
                    "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
                    "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
                    "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor",
                    "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    /**
     * Reads and writes "extra_titles"; a JSON null gives a null list instead of an error. The last
     * argument of each lookup names a property for Moshi's error messages.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "extraTitlesToSearch")

    /**
     * Each key and value type is a wildcard subtype of Any, so any JSON object is accepted and
     * read into a generic map.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
                    Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)),
                    emptySet(), "extra")

    /**
     * Non-null adapter shared by fillContainer, hideOnPhone and hideOnTablet; a JSON null yields
     * null here, which fromJson turns into an exception.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColor")

    /**
     * Uses the boxed Integer type, so a JSON null is a legal value, unlike intAdapter, which is
     * built from the primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<SearchModuleConfiguration>? = null

    /**
     * Reads one JSON object in a single pass, remembering which keys appeared, then builds the
     * result and copies only those values onto it.
     */
    override fun fromJson(reader: JsonReader): SearchModuleConfiguration {
        // Every local starts as null so that after the loop, null means the key was absent, at
        // least for the non-nullable properties.
        var extraTitlesToSearch: List<String>? = null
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
        // Bit 0 set means "use the constructor default for extraTitlesToSearch"; starting at -1
        // (all bits set) assumes the key is absent until it is read.
        var mask0 = -1
        // For the nullable properties a null value cannot signal absence, so each of mask1 to
        // mask11 is set to 1 once its key is seen, even when the value is null.
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0
        var mask4 = 0
        var mask5 = 0
        var mask6 = 0
        var mask7 = 0
        var mask8 = 0
        var mask9 = 0
        var mask10 = 0
        var mask11 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // Matches the next name against options in place; a name not in the table returns -1
            // without consuming it.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their whole values are discarded, so extra JSON fields are
                    // ignored instead of rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    extraTitlesToSearch = nullableListOfStringAdapter.fromJson(reader)
                    // Clears bit 0: -1 and 0xfffffffe gives 0xfffffffe (-2), which the check after
                    // the loop tests for.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    // Marks "extra" as present, so an explicit JSON null later overwrites the
                    // property with null.
                    mask1 = 0x00000001
                }
                2 -> {
                    // For non-nullable properties, a JSON null throws JsonDataException naming the
                    // property and reader path; an absent key just leaves the local null.
                    fillContainer = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("fillContainer", "fillContainer",
                                    reader)
                }
                3 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                }
                4 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("hideOnTablet", "hideOnTablet",
                                    reader)
                }
                5 -> {
                    leftMargin = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                }
                6 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle",
                                    reader)
                }
                7 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle",
                                    reader)
                }
                8 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask2 = 0x00000001
                }
                9 -> {
                    moduleHeight = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                }
                10 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask3 = 0x00000001
                }
                11 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    mask4 = 0x00000001
                }
                12 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    mask5 = 0x00000001
                }
                13 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    mask6 = 0x00000001
                }
                14 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    mask7 = 0x00000001
                }
                15 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    mask8 = 0x00000001
                }
                16 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    mask9 = 0x00000001
                }
                17 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    mask10 = 0x00000001
                }
                18 -> {
                    // Non-null string: unlike nullableStringAdapter, a JSON null here is an error.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor",
                                    reader)
                }
                19 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont",
                                    reader)
                }
                20 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize",
                                    reader)
                }
                21 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                22 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask11 = 0x00000001
                }
            }
        }
        reader.endObject()
        // True only if "extra_titles" was read, so the value can be passed straight to the public
        // constructor.
        if (mask0 == 0xfffffffe.toInt()) {
            val result = SearchModuleConfiguration(
                    extraTitlesToSearch = extraTitlesToSearch
            )
            // Properties are assigned after construction, so any key missing from the JSON keeps
            // the value the class gives it when built.
            if (mask1 == 0x00000001) result.extra = extra
            // For non-nullable properties a non-null local is the presence test, since null was
            // rejected during reading.
            if (fillContainer != null) result.fillContainer = fillContainer
            if (hideOnPhone != null) result.hideOnPhone = hideOnPhone
            if (hideOnTablet != null) result.hideOnTablet = hideOnTablet
            if (leftMargin != null) result.leftMargin = leftMargin
            if (marginAboveTitle != null) result.marginAboveTitle = marginAboveTitle
            if (marginBelowTitle != null) result.marginBelowTitle = marginBelowTitle
            if (mask2 == 0x00000001) result.moduleBackgroundColor = moduleBackgroundColor
            if (moduleHeight != null) result.moduleHeight = moduleHeight
            if (mask3 == 0x00000001) result.moduleItemBackgroundColor = moduleItemBackgroundColor
            if (mask4 == 0x00000001) result.moduleItemHeadlineColor = moduleItemHeadlineColor
            if (mask5 == 0x00000001) result.moduleItemHeadlineFont = moduleItemHeadlineFont
            if (mask6 == 0x00000001) result.moduleItemHeadlineSize = moduleItemHeadlineSize
            if (mask7 == 0x00000001) result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            if (mask8 == 0x00000001) result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            if (mask9 == 0x00000001) result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            if (mask10 == 0x00000001) result.moduleTitle = moduleTitle
            if (moduleTitleColor != null) result.moduleTitleColor = moduleTitleColor
            if (moduleTitleFont != null) result.moduleTitleFont = moduleTitleFont
            if (moduleTitleSize != null) result.moduleTitleSize = moduleTitleSize
            if (numberOfRows != null) result.numberOfRows = numberOfRows
            if (mask11 == 0x00000001) result.type = type
            return result
        } else {
            // Looks up Kotlin's default-arguments constructor: the declared parameter, an int
            // bitmask choosing which parameters take defaults, and a DefaultConstructorMarker.
            @Suppress("UNCHECKED_CAST")
            val constructorRef = this.constructorRef ?:
                    SearchModuleConfiguration::class.java.getDeclaredConstructor(
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            DefaultConstructorMarker::class.java)
                            .also { this.constructorRef = it }
            // mask0 is still -1 here, so bit 0 tells the constructor to ignore the passed null and
            // use extraTitlesToSearch's default; the marker argument is always null.
            val result = constructorRef.newInstance(extraTitlesToSearch, mask0,
                    null)
            // Same assignments as the other branch; the two lists must be kept identical.
            if (mask1 == 0x00000001) result.extra = extra
            if (fillContainer != null) result.fillContainer = fillContainer
            if (hideOnPhone != null) result.hideOnPhone = hideOnPhone
            if (hideOnTablet != null) result.hideOnTablet = hideOnTablet
            if (leftMargin != null) result.leftMargin = leftMargin
            if (marginAboveTitle != null) result.marginAboveTitle = marginAboveTitle
            if (marginBelowTitle != null) result.marginBelowTitle = marginBelowTitle
            if (mask2 == 0x00000001) result.moduleBackgroundColor = moduleBackgroundColor
            if (moduleHeight != null) result.moduleHeight = moduleHeight
            if (mask3 == 0x00000001) result.moduleItemBackgroundColor = moduleItemBackgroundColor
            if (mask4 == 0x00000001) result.moduleItemHeadlineColor = moduleItemHeadlineColor
            if (mask5 == 0x00000001) result.moduleItemHeadlineFont = moduleItemHeadlineFont
            if (mask6 == 0x00000001) result.moduleItemHeadlineSize = moduleItemHeadlineSize
            if (mask7 == 0x00000001) result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            if (mask8 == 0x00000001) result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            if (mask9 == 0x00000001) result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            if (mask10 == 0x00000001) result.moduleTitle = moduleTitle
            if (moduleTitleColor != null) result.moduleTitleColor = moduleTitleColor
            if (moduleTitleFont != null) result.moduleTitleFont = moduleTitleFont
            if (moduleTitleSize != null) result.moduleTitleSize = moduleTitleSize
            if (numberOfRows != null) result.numberOfRows = numberOfRows
            if (mask11 == 0x00000001) result.type = type
            return result
        }
    }

    /**
     * Writes every property under its JSON key in the same order as options, including nullable
     * ones whose value is null.
     */
    override fun toJson(writer: JsonWriter, value: SearchModuleConfiguration?) {
        if (value == null) {
            // Rejects a null object instead of writing JSON null; callers wanting null support
            // must wrap this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("extra_titles")
        // The property extraTitlesToSearch is written under the key "extra_titles", matching the
        // name fromJson reads.
        nullableListOfStringAdapter.toJson(writer, value.extraTitlesToSearch)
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
     * Capacity 47 is the exact length of the built text: 21 characters for
     * "GeneratedJsonAdapter(", 25 for the class name and 1 for ")".
     */
    override fun toString(): String =
            buildString(47) {
                append("GeneratedJsonAdapter(").append("SearchModuleConfiguration").append(')')
            }
}
