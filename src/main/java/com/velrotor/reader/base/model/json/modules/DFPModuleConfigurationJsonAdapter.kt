/*
 * Converts DFPModuleConfiguration to and from JSON objects with Moshi. fromJson matches each key
 * against the options table by index and hands the value to one of the per-type adapters built in
 * the constructor. It then builds the object from seven constructor arguments and assigns the rest
 * in an apply block. Nullable properties there use a "Set" flag so that an absent key leaves the
 * object's own value while an explicit null overwrites it. Non-nullable properties reject JSON
 * null and keep their existing value when the key is missing. toJson writes the same 29 names in
 * the same order, reusing the same adapters.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DFPModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DFPModuleConfiguration>() {
    /**
     * Each name's position is the index that selectName returns, and the when branches in fromJson
     * depend on it: 0 is adHeight, 7 is extra, 28 is type. Inserting or reordering a name here
     * shifts every later branch, so both lists must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adHeight",
            "adUnitId",
            "adWidth",
            "issue",
            "templateId",
            "titleKeys",
            "titleValues",
            "extra",
            "fillContainer",
            "hideOnPhone",
            "hideOnTablet",
            "leftMargin",
            "marginAboveTitle",
            "marginBelowTitle",
            "moduleBackgroundColor",
            "moduleHeight",
            "moduleItemBackgroundColor",
            "moduleItemHeadlineColor",
            "moduleItemHeadlineFont",
            "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor",
            "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize",
            "moduleTitle",
            "moduleTitleColor",
            "moduleTitleFont",
            "moduleTitleSize",
            "numberOfRows",
            "type")

    /**
     * Uses the boxed Integer type so that JSON null decodes as null. The last argument only names
     * a property for Moshi's error messages; this one adapter also serves adWidth,
     * moduleItemHeadlineSize and moduleItemSubheadlineSize.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "adHeight")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "adUnitId")

    /**
     * Builds the type List<String> so that Moshi picks a collection adapter, shared by titleKeys
     * and titleValues.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                emptySet(), "titleKeys")

    /**
     * Key and value types are wildcards of Any, so the map's contents are whatever Moshi's generic
     * object decoding produces for the JSON.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
                Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Uses the primitive type for the non-nullable Boolean properties; fromJson still returns a
     * nullable type, so each call site guards it with an elvis throw.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * The capacity 44 equals the length of the result: 21 characters for "GeneratedJsonAdapter(",
     * 22 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DFPModuleConfiguration").append(')')
    }

    /**
     * Every property is collected in a local that starts as null. For non-nullable properties,
     * null therefore means the key never appeared, since a JSON null for them throws.
     */
    override fun fromJson(reader: JsonReader): DFPModuleConfiguration {
        var adHeight: Int? = null
        var adUnitId: String? = null
        var adWidth: Int? = null
        var issue: String? = null
        var templateId: String? = null
        var titleKeys: List<String>? = null
        var titleValues: List<String>? = null
        var extra: Map<*, *>? = null
        // extra is nullable, so null alone cannot tell an absent key from an explicit null; the
        // flag records that the key was present.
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
        // Expects a JSON object. Keys may come in any order, and a repeated key simply overwrites
        // the earlier value in its local.
        reader.beginObject()
        while (reader.hasNext()) {

            // Returns the index of the name in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: the name is skipped first and then its value,
                    // including any nested object or array, so the loop resumes at the next key.
                    reader.skipValue()
                }

                0 -> {
                    adHeight = nullableIntAdapter.fromJson(reader)

                }

                1 -> {
                    adUnitId = nullableStringAdapter.fromJson(reader)

                }

                2 -> {
                    adWidth = nullableIntAdapter.fromJson(reader)

                }

                3 -> {
                    issue = nullableStringAdapter.fromJson(reader)

                }

                4 -> {
                    templateId = nullableStringAdapter.fromJson(reader)

                }

                5 -> {
                    titleKeys = nullableListOfStringAdapter.fromJson(reader)

                }

                6 -> {
                    titleValues = nullableListOfStringAdapter.fromJson(reader)

                }

                7 -> {
                    // extra is stored even when the value is null, and the flag below makes that
                    // null count as a deliberate assignment.
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }

                8 -> {
                    // A JSON null here throws Moshi's unexpected-null exception, which names the
                    // property and the reader's path instead of leaving the property unset.
                    fillContainer = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                }

                9 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                }

                10 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                }

                11 -> {
                    // Non-nullable Int properties such as leftMargin fail the whole parse on a
                    // null value, for example {"leftMargin": null}.
                    leftMargin =
                            intAdapter.fromJson(reader)
                                    ?: throw
                                    Util.unexpectedNull("leftMargin", "leftMargin", reader)
                }

                12 -> {
                    marginAboveTitle =
                            intAdapter.fromJson(reader)
                                    ?: throw
                                    Util.unexpectedNull("marginAboveTitle",
                                    "marginAboveTitle",
                                            reader)
                }

                13 -> {
                    marginBelowTitle =
                            intAdapter.fromJson(reader)
                                    ?: throw
                                    Util.unexpectedNull("marginBelowTitle",
                                    "marginBelowTitle",
                                            reader)
                }

                14 -> {
                    // Nullable strings accept null and mark the key as seen; the same pattern
                    // repeats for the module item colors, fonts and sizes, moduleTitle and type.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }

                15 -> {
                    moduleHeight = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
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
                    // moduleTitleColor and moduleTitleFont are non-nullable strings, unlike the
                    // other color and font strings, so null is rejected here.
                    moduleTitleColor = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleTitleColor",
                                    "moduleTitleColor",
                                    reader)
                }

                25 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleTitleFont",
                                    "moduleTitleFont",
                                    reader)
                }

                26 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleTitleSize",
                                    "moduleTitleSize",
                                    reader)
                }

                27 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }

                28 -> {
                    // type is nullable and flagged, so {"type": null} clears any value the object
                    // was created with.
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }

        // endObject must run before building the result so that the reader is positioned after the
        // closing brace for the caller.
        reader.endObject()
        // The seven constructor arguments are always passed, so a missing key and an explicit null
        // both give null. Any constructor defaults for these seven properties are never used by
        // this adapter.
        return DFPModuleConfiguration(
                adHeight = adHeight,
                adUnitId = adUnitId,
                adWidth = adWidth,
                issue = issue,
                templateId = templateId,
                titleKeys = titleKeys,
                titleValues = titleValues).apply {
            // Assigns only when the key was present, so a missing extra keeps whatever value the
            // object already holds.
            if (extraSet) this.extra = extra
            // A null local can only mean the key was absent, so the property keeps its current
            // value. For example, {"leftMargin": 8} sets leftMargin to 8 and leaves fillContainer
            // and marginAboveTitle unchanged.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // With the flag, {"moduleBackgroundColor": null} sets the property to null, while
            // omitting the key keeps the object's own value.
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
            // Same rule as the other non-nullable properties: the property is overwritten only
            // when the JSON supplied a value.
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
     * Writes all properties in the same order as the options table, so output can be read back by
     * fromJson.
     */
    override fun toJson(writer: JsonWriter,
                        value: DFPModuleConfiguration?) {
        // The adapter itself does not accept a null root value; callers needing that must use the
        // nullSafe wrapper, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adHeight")
        // Null property values are handed to the nullable adapters, and whether they appear in the
        // output depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.adHeight)
        writer.name("adUnitId")
        nullableStringAdapter.toJson(writer, value.adUnitId)
        writer.name("adWidth")
        nullableIntAdapter.toJson(writer, value.adWidth)
        writer.name("issue")
        nullableStringAdapter.toJson(writer, value.issue)
        writer.name("templateId")
        nullableStringAdapter.toJson(writer, value.templateId)
        writer.name("titleKeys")
        nullableListOfStringAdapter.toJson(writer, value.titleKeys)
        writer.name("titleValues")
        nullableListOfStringAdapter.toJson(writer, value.titleValues)
        writer.name("extra")
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        // The non-nullable properties go through the primitive adapters, matching the null checks
        // applied when reading.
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
        // Closes the object opened by beginObject; the writer requires these calls to be balanced.
        writer.endObject()
    }
}
