/*
 * Converts JSON objects to and from MobileEditionModuleConfiguration using Moshi. The constructor
 * resolves one delegate adapter per value type, and the delegates are shared by every key of that
 * type. fromJson matches each key by its index in options, reads the value into a local, then
 * builds the object from titles and copies the other values onto it. An absent key leaves the
 * object's own value, and a non-nullable key rejects JSON null with an error; nullable keys carry
 * a Set flag so that an explicit null still overwrites. toJson writes the 23 keys in the same
 * order as options.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi is used only while the delegates are looked up and is not kept as a property.
 */
class MobileEditionModuleConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<MobileEditionModuleConfiguration>() {
    /**
     * selectName returns the index into this list, so the when branches in fromJson depend on this
     * exact order. Inserting or moving a name shifts every later branch. Names match exactly, so a
     * key with different letter case is treated as unknown.
     */
    private val options = JsonReader.Options.of("titles", "extra", "fillContainer", "hideOnPhone",
            "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    /**
     * The last argument only names the property in Moshi's error messages; it does not restrict
     * which key the adapter reads.
     */
    private val nullableListOfStringAdapter =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
                    String::class.java), emptySet(), "titles")

    /**
     * Keys and values are typed only as subtypes of Any, so extra has no fixed schema and its
     * contents are whatever Moshi's adapters for Any produce.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter =
            moshi.adapter<Map<*, *>?>(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java)
                    , Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Shared by fillContainer, hideOnPhone and hideOnTablet. A JSON null is not read as false;
     * fromJson turns it into an error.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "fillContainer")

    /**
     * Shared by the six non-null Int keys: leftMargin, marginAboveTitle, marginBelowTitle,
     * moduleHeight, moduleTitleSize and numberOfRows.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
            "leftMargin")

    /**
     * Shared by the eight nullable String keys, so null is a legal value for each of them.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "moduleBackgroundColor")

    /**
     * Uses the boxed Integer so the two item size keys can hold null, unlike those read through
     * intAdapter.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
            "moduleItemHeadlineSize")

    /**
     * Used for moduleTitleColor and moduleTitleFont; fromJson rejects a null from this adapter.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "moduleTitleColor")

    /**
     * Reads exactly one JSON object, so the reader must be positioned at its start. A wrong token
     * type or a null for a non-nullable key throws, and no partial object is returned.
     */
    override fun fromJson(reader: JsonReader): MobileEditionModuleConfiguration {
        // Set flags exist only for nullable properties. They record that the key appeared, even
        // with a null value, because a null local alone cannot tell an absent key from an explicit
        // null.
        var extraSet = false
        var moduleBackgroundColorSet = false
        var moduleItemBackgroundColorSet = false
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineSizeSet = false
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineSizeSet = false
        var moduleTitleSet = false
        var typeSet = false
        var titles: List<String>? = null
        var extra: Map<*, *>? = null
        // These locals stay null while their key has not been seen, and the ?: fallbacks after the
        // loop test exactly that.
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
        reader.beginObject()
        // Duplicate keys are not rejected: each occurrence reassigns its local, so the last one
        // wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // titles has no Set flag, so an absent key and an explicit null both pass null to
                // the constructor.
                0 -> titles = nullableListOfStringAdapter.fromJson(reader)
                1 -> {
                    extraSet = true
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                }
                // A JSON null throws JsonDataException naming the property and the reader's path,
                // whereas an absent key leaves the local null so the instance keeps its value.
                2 -> fillContainer = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                3 -> hideOnPhone = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                4 -> hideOnTablet = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                5 -> leftMargin = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                6 -> marginAboveTitle = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle",
                                reader)
                7 -> marginBelowTitle = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle",
                                reader)
                // For {"moduleBackgroundColor": null} the flag becomes true and the local stays
                // null, so the property is later set to null. Without the key, the flag stays
                // false and the property is left untouched.
                8 -> {
                    moduleBackgroundColorSet = true
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                }
                9 -> moduleHeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                10 -> {
                    moduleItemBackgroundColorSet = true
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    moduleItemHeadlineColorSet = true
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                }
                12 -> {
                    moduleItemHeadlineFontSet = true
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                }
                13 -> {
                    moduleItemHeadlineSizeSet = true
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                }
                14 -> {
                    moduleItemSubheadlineColorSet = true
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                }
                15 -> {
                    moduleItemSubheadlineFontSet = true
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                }
                16 -> {
                    moduleItemSubheadlineSizeSet = true
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                }
                17 -> {
                    moduleTitleSet = true
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                }
                // Unlike moduleTitle in branch 17, these two title strings cannot be nulled from
                // JSON.
                18 -> moduleTitleColor = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                19 -> moduleTitleFont = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                20 -> moduleTitleSize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                21 -> numberOfRows = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                22 -> {
                    typeSet = true
                    type = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested object or array, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. The object is only built after every key has been read, so a
        // late duplicate still decides the value.
        reader.endObject()
        // Only titles goes through the constructor. Every other value is assigned afterwards, so
        // those properties must stay mutable.
        val result = MobileEditionModuleConfiguration(
                titles = titles)
        result.apply {
            if (extraSet) {
                this.extra = extra
            }
            // The fallback to this.fillContainer keeps whatever the new instance already holds.
            // For example, JSON without fillContainer leaves the constructed value unchanged.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // Assigned only when the key appeared, so an explicit null replaces the instance's
            // value while an absent key does not.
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
            // moduleTitleColor, moduleTitleFont, moduleTitleSize and numberOfRows follow the
            // non-null fallback rule, not the Set-flag rule.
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

    /**
     * Writes every property under the same key names that fromJson accepts, so output from this
     * method can be read back by it.
     */
    override fun toJson(writer: JsonWriter, value: MobileEditionModuleConfiguration?) {
        // Throws for a null value instead of writing JSON null; a caller that needs null written
        // wraps the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("titles")
        // Null values of nullable properties go through the writer's null handling, so whether
        // such a name and null appear depends on the writer's serializeNulls setting.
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
        // Closes the object opened by beginObject; each name call above must be followed by
        // exactly one value for the writer to accept this.
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type. The 54 only sizes the builder's initial
     * buffer.
     */
    override fun toString(): String {
        return StringBuilder(54)
                .append("GeneratedJsonAdapter(")
                .append("MobileEditionModuleConfiguration")
                .append(')').toString()
    }
}
