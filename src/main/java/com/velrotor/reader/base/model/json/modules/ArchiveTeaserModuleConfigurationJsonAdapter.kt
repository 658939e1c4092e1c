/*
 * Converts ArchiveTeaserModuleConfiguration to and from JSON with Moshi, reading each property
 * through a value adapter built once from the Moshi instance in the constructor. fromJson matches
 * each key against a fixed name list, keeps each value in a local variable, then builds the object
 * from years and deviation_days and assigns the remaining properties afterwards. A property whose
 * key is absent keeps the value the new instance already holds. toJson writes every property under
 * the same names in a fixed order, and toString returns a fixed label.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.internal.Util as JsonUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArchiveTeaserModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArchiveTeaserModuleConfiguration>() {
    /**
     * selectName returns a name's position in this list, so the when branches 0 to 23 in fromJson
     * depend on this exact order; inserting or removing a name shifts every later branch. The key
     * for deviation_days is matched in snake case, unlike the others.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("years", "deviation_days",
            "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
            "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
            "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * Shared by every String? property, not only years; the last argument only names the property
     * in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "years")

    /**
     * Reads a JSON object into a Map with wildcard key and value types; fromJson casts the result
     * to Map<String?, Any?>? when assigning extra.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, Types.subtypeOf(Any::class.java),
            Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Int::class.java and Boolean::class.java are primitive classes, while
     * Int::class.javaObjectType below is the boxed Integer, whose Moshi adapter accepts JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "leftMargin")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    /**
     * Same Java type as nullableStringAdapter, but typed non-null on the Kotlin side; fromJson
     * still checks its result against null for moduleTitleColor and moduleTitleFont.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ArchiveTeaserModuleConfiguration {
        reader.beginObject()
        // years and deviation_days need no Set flag because they go straight into the constructor,
        // so an absent key and a JSON null both pass null.
        var yearsValue: String? = null
        var deviation_daysValue: String? = null
        // The *Set flags record which nullable properties were present, so absent ones keep their defaults
        var extraSet = false
        var extraValue: Map<*, *>? = null
        // For non-null properties null means "key not seen", since an explicit JSON null throws
        // below; the final assignments rely on that.
        var fillContainerValue: Boolean? = null
        var hideOnPhoneValue: Boolean? = null
        var hideOnTabletValue: Boolean? = null
        var leftMarginValue: Int? = null
        var marginAboveTitleValue: Int? = null
        var marginBelowTitleValue: Int? = null
        var moduleBackgroundColorSet = false
        var moduleBackgroundColorValue: String? = null
        var moduleHeightValue: Int? = null
        var moduleItemBackgroundColorSet = false
        var moduleItemBackgroundColorValue: String? = null
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineColorValue: String? = null
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineFontValue: String? = null
        var moduleItemHeadlineSizeSet = false
        var moduleItemHeadlineSizeValue: Int? = null
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineColorValue: String? = null
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineFontValue: String? = null
        var moduleItemSubheadlineSizeSet = false
        var moduleItemSubheadlineSizeValue: Int? = null
        var moduleTitleSet = false
        var moduleTitleValue: String? = null
        var moduleTitleColorValue: String? = null
        var moduleTitleFontValue: String? = null
        var moduleTitleSizeValue: Int? = null
        var numberOfRowsValue: Int? = null
        var typeSet = false
        var typeValue: String? = null

        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed, or the reader would treat the
                    // unread value as the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> yearsValue = nullableStringAdapter.fromJson(reader)
                1 -> deviation_daysValue = nullableStringAdapter.fromJson(reader)
                2 -> {
                    extraValue = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                3 -> {
                    fillContainerValue = booleanAdapter.fromJson(reader)
                    // Only an explicit null reaches this throw; unexpectedNull builds a
                    // JsonDataException carrying the reader's path, while an absent key simply
                    // leaves the variable null.
                    if (fillContainerValue == null) {
                        throw JsonUtil.unexpectedNull("fillContainer",
                                "fillContainer", reader)
                    }
                }
                4 -> {
                    hideOnPhoneValue = booleanAdapter.fromJson(reader)
                    if (hideOnPhoneValue == null) {
                        throw JsonUtil.unexpectedNull("hideOnPhone",
                                "hideOnPhone", reader)
                    }
                }
                5 -> {
                    hideOnTabletValue = booleanAdapter.fromJson(reader)
                    if (hideOnTabletValue == null) {
                        throw JsonUtil.unexpectedNull("hideOnTablet",
                                "hideOnTablet", reader)
                    }
                }
                6 -> {
                    leftMarginValue = intAdapter.fromJson(reader)
                    if (leftMarginValue == null) {
                        throw JsonUtil.unexpectedNull("leftMargin",
                                "leftMargin", reader)
                    }
                }
                7 -> {
                    marginAboveTitleValue = intAdapter.fromJson(reader)
                    if (marginAboveTitleValue == null) {
                        throw JsonUtil.unexpectedNull("marginAboveTitle",
                                "marginAboveTitle", reader)
                    }
                }
                8 -> {
                    marginBelowTitleValue = intAdapter.fromJson(reader)
                    if (marginBelowTitleValue == null) {
                        throw JsonUtil.unexpectedNull("marginBelowTitle",
                                "marginBelowTitle", reader)
                    }
                }
                9 -> {
                    // The Set flag tells an explicit null apart from an absent key:
                    // {"moduleBackgroundColor": null} overwrites the instance's value with null,
                    // while {} leaves it unchanged.
                    moduleBackgroundColorValue = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                10 -> {
                    moduleHeightValue = intAdapter.fromJson(reader)
                    if (moduleHeightValue == null) {
                        throw JsonUtil.unexpectedNull("moduleHeight",
                                "moduleHeight", reader)
                    }
                }
                11 -> {
                    moduleItemBackgroundColorValue = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                12 -> {
                    moduleItemHeadlineColorValue = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                13 -> {
                    moduleItemHeadlineFontValue = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                14 -> {
                    // nullableIntAdapter accepts JSON null here, so moduleItemHeadlineSize can be
                    // cleared to null, unlike the Int properties read with intAdapter.
                    moduleItemHeadlineSizeValue = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                15 -> {
                    moduleItemSubheadlineColorValue = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                16 -> {
                    moduleItemSubheadlineFontValue = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                17 -> {
                    moduleItemSubheadlineSizeValue = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                18 -> {
                    moduleTitleValue = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                19 -> {
                    moduleTitleColorValue = stringAdapter.fromJson(reader)
                    // Same rule as the Boolean and Int properties: null is rejected even though
                    // the adapter's Java type is the same as for the nullable strings.
                    if (moduleTitleColorValue == null) {
                        throw JsonUtil.unexpectedNull("moduleTitleColor",
                                "moduleTitleColor", reader)
                    }
                }
                20 -> {
                    moduleTitleFontValue = stringAdapter.fromJson(reader)
                    if (moduleTitleFontValue == null) {
                        throw JsonUtil.unexpectedNull("moduleTitleFont",
                                "moduleTitleFont", reader)
                    }
                }
                21 -> {
                    moduleTitleSizeValue = intAdapter.fromJson(reader)
                    if (moduleTitleSizeValue == null) {
                        throw JsonUtil.unexpectedNull("moduleTitleSize",
                                "moduleTitleSize", reader)
                    }
                }
                22 -> {
                    numberOfRowsValue = intAdapter.fromJson(reader)
                    if (numberOfRowsValue == null) {
                        throw JsonUtil.unexpectedNull("numberOfRows",
                                "numberOfRows", reader)
                    }
                }
                23 -> {
                    typeValue = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // Ends the object only after hasNext reports no more names, leaving the reader positioned
        // after the closing brace.
        reader.endObject()

        // Only years and deviation_days are constructor parameters; every other property is a
        // mutable one assigned on the new instance inside also.
        return ArchiveTeaserModuleConfiguration(
                years = yearsValue,
                deviation_days = deviation_daysValue
        ).also {
            // Each braceless if guards only the single assignment on the following line, so the
            // unconditional ?: assignments between them always run.
            if (extraSet)
            // The cast is unchecked, so key and value types inside the map are not verified at
            // this point.
            it.extra = extraValue as Map<String?, Any?>?
            it.fillContainer = fillContainerValue ?: it.fillContainer
            it.hideOnPhone = hideOnPhoneValue ?: it.hideOnPhone
            it.hideOnTablet = hideOnTabletValue ?: it.hideOnTablet
            it.leftMargin = leftMarginValue ?: it.leftMargin
            it.marginAboveTitle = marginAboveTitleValue ?: it.marginAboveTitle
            it.marginBelowTitle = marginBelowTitleValue ?: it.marginBelowTitle
            if (moduleBackgroundColorSet)
            // Runs only when the key appeared, so an explicit null is stored while a missing key
            // leaves the existing value.
            it.moduleBackgroundColor = moduleBackgroundColorValue
            it.moduleHeight = moduleHeightValue ?: it.moduleHeight
            if (moduleItemBackgroundColorSet)
            it.moduleItemBackgroundColor = moduleItemBackgroundColorValue
            if (moduleItemHeadlineColorSet)
            it.moduleItemHeadlineColor = moduleItemHeadlineColorValue
            if (moduleItemHeadlineFontSet)
            it.moduleItemHeadlineFont = moduleItemHeadlineFontValue
            if (moduleItemHeadlineSizeSet)
            it.moduleItemHeadlineSize = moduleItemHeadlineSizeValue
            if (moduleItemSubheadlineColorSet)
            it.moduleItemSubheadlineColor = moduleItemSubheadlineColorValue
            if (moduleItemSubheadlineFontSet)
            it.moduleItemSubheadlineFont = moduleItemSubheadlineFontValue
            if (moduleItemSubheadlineSizeSet)
            it.moduleItemSubheadlineSize = moduleItemSubheadlineSizeValue
            if (moduleTitleSet)
            it.moduleTitle = moduleTitleValue
            // moduleTitleColor and moduleTitleFont were rejected on null while reading, so null
            // here can only mean the key was missing.
            it.moduleTitleColor = moduleTitleColorValue ?: it.moduleTitleColor
            it.moduleTitleFont = moduleTitleFontValue ?: it.moduleTitleFont
            it.moduleTitleSize = moduleTitleSizeValue ?: it.moduleTitleSize
            it.numberOfRows = numberOfRowsValue ?: it.numberOfRows
            if (typeSet)
            // type follows the same present-or-absent rule as the other nullable properties.
            it.type = typeValue
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArchiveTeaserModuleConfiguration?
    ) {
        // Only non-null values are accepted here; a nullable value must go through nullSafe(), as
        // the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the same names that options matches, so output read back through fromJson reaches
        // the same branches.
        writer.beginObject()
        writer.name("years")
        // Null property values are handed to the nullable adapters, and how a null is emitted is
        // left to the writer's own settings.
        nullableStringAdapter.toJson(writer, value.years)
        writer.name("deviation_days")
        nullableStringAdapter.toJson(writer, value.deviation_days)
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
        // Uses stringAdapter because moduleTitleColor and moduleTitleFont are non-null, matching
        // the checks in fromJson.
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

    override fun toString(): String {
        // The result is the fixed text GeneratedJsonAdapter(ArchiveTeaserModuleConfiguration); the
        // constructor argument only sets the builder's initial capacity.
        return StringBuilder(54)
                .append("GeneratedJsonAdapter(")
                .append("ArchiveTeaserModuleConfiguration")
                .append(')')
                .toString()
    }
}
