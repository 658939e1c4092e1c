/*
 * Converts BookmarksModuleConfiguration to and from JSON with Moshi, holding one delegate adapter
 * per value kind, all built once from the Moshi instance passed in. fromJson streams the object's
 * keys, matches each against the options table by index, and stores the decoded values in locals.
 * It then builds the object from the required title and copies over only the values that appeared
 * in the input. Nullable properties carry isSet flags so that an explicit JSON null still replaces
 * a default. toJson writes every property back in the same key order the options table uses.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookmarksModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarksModuleConfiguration>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson rely on it: "title" is 0 and "type" is 22. Inserting or reordering a name means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "extra",
        "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
        "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
        "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
        "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
        "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
        "type")

    /**
     * One String adapter serves every non-null string key (title, moduleTitleColor,
     * moduleTitleFont); the trailing name only labels the property in lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * subtypeOf(Any) acts as a wildcard, so "extra" decodes as a map with keys and values of any
     * JSON type.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
        Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Used for fillContainer, hideOnPhone and hideOnTablet; a null result from it is turned into a
     * JsonDataException by the callers.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "fillContainer")

    /**
     * Shared by leftMargin, both title margins, moduleHeight, moduleTitleSize and numberOfRows,
     * none of which accept null.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColor")

    /**
     * Uses the boxed Int type so a JSON null decodes to null for the two item size properties
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    /**
     * Expects the reader to be positioned at the start of an object. If a key repeats, the last
     * occurrence wins, because each branch simply overwrites its local.
     */
    override fun fromJson(reader: JsonReader): BookmarksModuleConfiguration {
        var title: String? = null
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

        // A null local cannot tell "key absent" from "key present with null", so each nullable
        // property keeps its own flag to record that the key was seen.
        var extra_isSet = false
        var moduleBackgroundColor_isSet = false
        var moduleItemBackgroundColor_isSet = false
        var moduleItemHeadlineColor_isSet = false
        var moduleItemHeadlineFont_isSet = false
        var moduleItemHeadlineSize_isSet = false
        var moduleItemSubheadlineColor_isSet = false
        var moduleItemSubheadlineFont_isSet = false
        var moduleItemSubheadlineSize_isSet = false
        var moduleTitle_isSet = false
        var type_isSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, which sends the reader to the skip
            // branch below.
            when (reader.selectName(options)) {
                // A JSON null for title fails here with unexpectedNull, while an absent title
                // fails later with missingProperty.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> {
                    // The flag is set even when the decoded map is null, so an explicit null later
                    // overwrites the object's default.
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extra_isSet = true
                }
                2 -> fillContainer = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                3 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                4 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                5 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                6 -> marginAboveTitle = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                7 -> marginBelowTitle = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                8 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColor_isSet = true
                }
                9 -> moduleHeight = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                10 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColor_isSet = true
                }
                11 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColor_isSet = true
                }
                12 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFont_isSet = true
                }
                13 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSize_isSet = true
                }
                14 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColor_isSet = true
                }
                15 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFont_isSet = true
                }
                16 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSize_isSet = true
                }
                17 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitle_isSet = true
                }
                18 -> moduleTitleColor =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                19 -> moduleTitleFont = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                20 -> moduleTitleSize = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                21 -> numberOfRows = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                22 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type_isSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value (nested objects included) must be
                    // consumed, so that hasNext and selectName see the next key; unknown keys are
                    // ignored rather than rejected.
                    reader.skipValue()
                }
            }
        }
        // Closing the object here keeps the reader in step for any outer adapter that continues
        // reading after this value.
        reader.endObject()
        // title is the only constructor argument, so it is the only key whose absence is an error.
        // For example, {"extra":{}} throws missingProperty for "title".
        return BookmarksModuleConfiguration(title ?: throw Util.missingProperty("title", "title",
            reader)).apply {
                // With {"title":"A","extra":null}, extra becomes null; with {"title":"A"} alone,
                // the constructor's value is kept.
                if (extra_isSet) this.extra = extra
                // Non-null properties need no flag: a null local can only mean the key was
                // missing, so the elvis keeps the value the constructor already set.
                this.fillContainer = fillContainer ?: this.fillContainer
                this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
                this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
                this.leftMargin = leftMargin ?: this.leftMargin
                this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
                this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
                // Like extra, a JSON null for moduleBackgroundColor clears the default; an absent
                // key leaves it.
                if (moduleBackgroundColor_isSet) this.moduleBackgroundColor = moduleBackgroundColor
                this.moduleHeight = moduleHeight ?: this.moduleHeight
                if (moduleItemBackgroundColor_isSet) this.moduleItemBackgroundColor =
                    moduleItemBackgroundColor
                if (moduleItemHeadlineColor_isSet) this.moduleItemHeadlineColor =
                    moduleItemHeadlineColor
                if (moduleItemHeadlineFont_isSet) this.moduleItemHeadlineFont =
                    moduleItemHeadlineFont
                if (moduleItemHeadlineSize_isSet) this.moduleItemHeadlineSize =
                    moduleItemHeadlineSize
                if (moduleItemSubheadlineColor_isSet) this.moduleItemSubheadlineColor =
                    moduleItemSubheadlineColor
                if (moduleItemSubheadlineFont_isSet) this.moduleItemSubheadlineFont =
                    moduleItemSubheadlineFont
                if (moduleItemSubheadlineSize_isSet) this.moduleItemSubheadlineSize =
                    moduleItemSubheadlineSize
                if (moduleTitle_isSet) this.moduleTitle = moduleTitle
                // moduleTitleColor is written back through the non-null stringAdapter, so only a
                // missing key falls through to the existing value.
                this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
                this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
                this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
                this.numberOfRows = numberOfRows ?: this.numberOfRows
                if (type_isSet) this.type = type
            }
    }

    /**
     * Every call writes all 23 keys in the same order as options, including nullable ones whose
     * value is null. Whether those nulls actually reach the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: BookmarksModuleConfiguration?) {
        if (value == null) {
            // A null root value is rejected rather than written as JSON null; callers that need
            // that must use nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("extra")
        // extra is written through the wildcard map adapter, so its entries serialize according to
        // their runtime types.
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
        // type is the final key, which matches its index 22 in the options table.
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * Gives a readable label when this adapter is printed, for example in Moshi error messages or
     * logs.
     */
    override fun toString(): String {
        return StringBuilder(50)
            .append("GeneratedJsonAdapter(").append("BookmarksModuleConfiguration").append(')')
            .toString()
    }
}
