/*
 * Converts JSON objects to and from DemoModuleConfiguration using Moshi. Each incoming key is
 * matched by position against a fixed list of names and read through one of a few shared type
 * adapters. Values are held in local variables until the whole object has been read. The object is
 * then built from the two constructor values, demoTitle and showBanner, and the remaining fields
 * are set as mutable properties afterwards. Writing emits every property in the same key order.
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
 * Holds no per-call state except the cached constructor, so one instance can serve many reads and
 * writes.
 */
class DemoModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DemoModuleConfiguration>() {
    /**
     * The position of each name is the index that selectName returns, and the when branches in
     * fromJson depend on it, so inserting or reordering a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("demoTitle",
            "showBanner", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
            "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
            "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * The trailing name argument only labels errors raised while Moshi looks up the adapter; this
     * one is reused for every nullable string field, not just demoTitle.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "demoTitle")

    /**
     * Shared by showBanner, fillContainer, hideOnPhone and hideOnTablet; a primitive type is
     * requested because these properties cannot hold null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "showBanner")

    /**
     * Used only for extra; keys and values are read as whatever plain types Moshi produces for
     * them.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "leftMargin")

    /**
     * The boxed type lets the two headline and subheadline size fields accept a JSON null, unlike
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    /**
     * Non-null strings, used for moduleTitleColor and moduleTitleFont, where null is rejected.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "moduleTitleColor")

    /**
     * Looked up by reflection on the first read that misses a constructor parameter and cached
     * afterwards; two threads racing may each look it up, but both store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DemoModuleConfiguration>? = null

    /**
     * Reads one object and returns it, or throws when a non-null field is given JSON null. Keys
     * may appear in any order, unknown keys are skipped, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): DemoModuleConfiguration {
        // Every bit starts set, meaning the parameter is missing; bit 0 is cleared when demoTitle
        // is read and bit 1 when showBanner is read.
        var mask0 = -1
        var demoTitle: String? = null
        // Starts as false rather than null so showBanner!! in the all-present branch can never
        // fail.
        var showBanner: Boolean? = false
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
        // Each flag records that its nullable key was present, even if its value was null, so an
        // explicit null can replace a default while an absent key leaves the default alone.
        var extraFlag = false
        var moduleBackgroundColorFlag = false
        var moduleItemBackgroundColorFlag = false
        var moduleItemHeadlineColorFlag = false
        var moduleItemHeadlineFontFlag = false
        var moduleItemHeadlineSizeFlag = false
        var moduleItemSubheadlineColorFlag = false
        var moduleItemSubheadlineFontFlag = false
        var moduleItemSubheadlineSizeFlag = false
        var moduleTitleFlag = false
        var typeFlag = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns -1 for a name not in options, otherwise its index.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the name and its value must be consumed, or the next selectName would
                    // read the wrong token.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    demoTitle = this.nullableStringAdapter.fromJson(reader)
                    // Example: a read of demoTitle alone turns -1 into -2, which leaves bit 1 set
                    // so the constructor fills in the default for showBanner.
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    // A JSON null for this non-null field fails right away with an error that
                    // names both the property and the JSON key.
                    showBanner = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showBanner",
                            "showBanner", reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    // extra sits outside the constructor, so presence is tracked with a flag
                    // instead of a mask bit.
                    extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraFlag = true
                }
                3 -> {
                    // The following non-null properties stay null locally when absent; the copy
                    // step after construction then keeps the object's own default.
                    fillContainer = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer",
                            "fillContainer", reader)
                }
                4 -> {
                    hideOnPhone = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
                            "hideOnPhone", reader)
                }
                5 -> {
                    hideOnTablet = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
                            "hideOnTablet", reader)
                }
                6 -> {
                    leftMargin = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin",
                            reader)
                }
                7 -> {
                    marginAboveTitle = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
                            "marginAboveTitle", reader)
                }
                8 -> {
                    marginBelowTitle = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
                            "marginBelowTitle", reader)
                }
                9 -> {
                    // A null here is kept; the flag makes sure it overrides the default later.
                    moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorFlag = true
                }
                10 -> {
                    moduleHeight = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight",
                            "moduleHeight", reader)
                }
                11 -> {
                    moduleItemBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorFlag = true
                }
                12 -> {
                    moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorFlag = true
                }
                13 -> {
                    moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontFlag = true
                }
                14 -> {
                    moduleItemHeadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeFlag = true
                }
                15 -> {
                    moduleItemSubheadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorFlag = true
                }
                16 -> {
                    moduleItemSubheadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontFlag = true
                }
                17 -> {
                    moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeFlag = true
                }
                18 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    moduleTitleFlag = true
                }
                19 -> {
                    // A string field that must not be null, unlike the other string fields.
                    moduleTitleColor = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
                            "moduleTitleColor", reader)
                }
                20 -> {
                    moduleTitleFont = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
                            "moduleTitleFont", reader)
                }
                21 -> {
                    moduleTitleSize = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
                            "moduleTitleSize", reader)
                }
                22 -> {
                    numberOfRows = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
                            "numberOfRows", reader)
                }
                23 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    typeFlag = true
                }
            }
        }
        // Must match beginObject; it also confirms the reader is at the object's closing brace
        // before any object is built.
        reader.endObject()
        // A mask of -4 means both constructor parameters were read, so the defaults constructor is not needed
        val result = if (mask0 == -0x4) {
            @Suppress("UNCHECKED_CAST")
            DemoModuleConfiguration(
                    demoTitle as String?,
                    showBanner!!
            )
        } else {
            // The constructor takes the two values, the int mask and a marker argument. Set bits
            // in the mask tell it to ignore the passed values and use the declared defaults.
            @Suppress("DEPRECATION")
            val ref = constructorRef ?: DemoModuleConfiguration::class.java.getDeclaredConstructor(String::class.java, Boolean::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Here the null stands in for the marker argument, and the missing values arrive as
            // null or false while their mask bits stay set.
            ref.newInstance(demoTitle, showBanner, mask0, null)
        }
        // Properties are assigned only after construction, so each must be settable on the model.
        if (extraFlag) {
            result.extra = extra
        }
        // An absent key leaves the local null, and the elvis then writes back the value the object
        // already holds. Because JSON null was rejected while reading, only absence reaches this
        // case.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // Only a key that was actually present, null or not, may replace the value set at
        // construction.
        if (moduleBackgroundColorFlag) {
            result.moduleBackgroundColor = moduleBackgroundColor
        }
        result.moduleHeight = moduleHeight ?: result.moduleHeight
        if (moduleItemBackgroundColorFlag) {
            result.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if (moduleItemHeadlineColorFlag) {
            result.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if (moduleItemHeadlineFontFlag) {
            result.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if (moduleItemHeadlineSizeFlag) {
            result.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if (moduleItemSubheadlineColorFlag) {
            result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if (moduleItemSubheadlineFontFlag) {
            result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if (moduleItemSubheadlineSizeFlag) {
            result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if (moduleTitleFlag) {
            result.moduleTitle = moduleTitle
        }
        // Same keep-the-default rule as the earlier non-null properties, here for the title
        // styling and row count.
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if (typeFlag) {
            result.type = type
        }
        return result
    }

    /**
     * A null value throws instead of writing JSON null; nullSafe() on this adapter is the way to
     * accept one. Keys are written in the same order as options, and nullable fields are passed
     * through as null, which the writer may omit depending on its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: DemoModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written on each call, defaults included, so a read of this output sets
        // each field from JSON.
        writer.beginObject()
        writer.name("demoTitle")
        this.nullableStringAdapter.toJson(writer, value.demoTitle)
        writer.name("showBanner")
        this.booleanAdapter.toJson(writer, value.showBanner)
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
     * Returns a fixed label that names the model type this adapter handles.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder("GeneratedJsonAdapter(DemoModuleConfiguration)")
        return stringBuilder.toString()
    }
}
