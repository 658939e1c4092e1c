/*
 * Converts PodcastModuleConfiguration to and from JSON with Moshi, covering its five constructor
 * properties and the layout and styling properties it inherits from ModuleItemConfiguration.
 * fromJson reads the object key by key into locals, builds the instance through a constructor,
 * then assigns the inherited properties onto the result, so a key the JSON lacks leaves the base
 * class's value in place. The bit mask mask0 records whether enable_show_all_button was present.
 * That decides between a direct constructor call and a reflective call to the default-filling
 * constructor, which is cached in constructorRef. toJson writes every property back under the same
 * JSON names.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PodcastModuleConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<PodcastModuleConfiguration>() {
    /**
     * Key table for selectName: the position of each name here is the branch number in fromJson's
     * when, so adding, removing or reordering names means renumbering those branches; the first
     * five are the constructor's keys, the rest belong to inherited properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("directory", "enable_show_all_button",
        "file_name", "limit", "title", "extra", "fillContainer", "hideOnPhone", "hideOnTablet",
        "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
        "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
        "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
        "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
        "moduleTitleSize", "numberOfRows", "type")

    /**
     * One adapter per value type, shared by every property of that type; the nullable adapters
     * pass JSON null through as Kotlin null, while results from booleanAdapter, intAdapter and
     * stringAdapter are checked for null at each use in fromJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "directory")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "enableShowAllButton")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "limit")

    /**
     * Built with wildcard key and value types, so extra accepts a JSON object of any shape.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Non-null Int reading for the inherited numeric properties; a null result is turned into an
     * error where it is used.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "leftMargin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<PodcastModuleConfiguration>? = null

    /**
     * Keys may come in any order, a repeated key keeps its last value, and unknown keys are
     * skipped; parsing fails if the reader is not at an object or if a key mapped to a non-null
     * property holds null.
     */
    override fun fromJson(reader: JsonReader): PodcastModuleConfiguration {
        var directory: String? = null
        // False is only a placeholder: if the key never appears, mask0 keeps the bit worth 2 set
        // and the default constructor substitutes true, ignoring this value.
        var enableShowAllButton: Boolean? = false
        var fileName: String? = null
        var limit: Int? = null
        var title: String? = null
        var extra: Map<*, *>? = null
        // Set flags exist only for inherited properties whose type allows null, so an explicit
        // JSON null can be told apart from a missing key; non-null properties need none because a
        // null local already means the key was absent.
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
        // All bits start set, and each set bit asks the default constructor to use that
        // parameter's default; only the bit worth 2, for enableShowAllButton at parameter index 1,
        // is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    // directory
                    directory = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    // enable_show_all_button
                    enableShowAllButton = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableShowAllButton", "enable_show_all_button", reader)
                    // Clearing the bit worth 2 takes mask0 from -1 to -3, marking that the parsed
                    // value must be used instead of the default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // file_name
                    fileName = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    // limit
                    limit = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    // extra
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // For inherited non-null properties a JSON null fails at once with an error naming
                // both the property and the key, rather than being treated as missing.
                6 -> {
                    // fillContainer
                    fillContainer = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                }
                7 -> {
                    // hideOnPhone
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                }
                8 -> {
                    // hideOnTablet
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                }
                9 -> {
                    // leftMargin
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                }
                10 -> {
                    // marginAboveTitle
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                }
                11 -> {
                    // marginBelowTitle
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                }
                // The flag is set even when the value read is null, so an explicit null later
                // overwrites the inherited value.
                12 -> {
                    // moduleBackgroundColor
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                13 -> {
                    // moduleHeight
                    moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                }
                14 -> {
                    // moduleItemBackgroundColor
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                15 -> {
                    // moduleItemHeadlineColor
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                16 -> {
                    // moduleItemHeadlineFont
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                17 -> {
                    // moduleItemHeadlineSize
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                18 -> {
                    // moduleItemSubheadlineColor
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                19 -> {
                    // moduleItemSubheadlineFont
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                20 -> {
                    // moduleItemSubheadlineSize
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                21 -> {
                    // moduleTitle
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                22 -> {
                    // moduleTitleColor
                    moduleTitleColor = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                }
                23 -> {
                    // moduleTitleFont
                    moduleTitleFont = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                24 -> {
                    // moduleTitleSize
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                }
                25 -> {
                    // numberOfRows
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                26 -> {
                    // type
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace once every key has been handled or skipped.
        reader.endObject()

        // Example: {"enable_show_all_button": false} gives mask0 = -3 and a direct call with
        // false, while {"limit": 5} leaves mask0 = -1, so the reflective call runs and
        // enableShowAllButton becomes true. The !! below cannot fail because -3 is reached only
        // after branch 1 stored a non-null value.
        val result: PodcastModuleConfiguration = if (mask0 == -3) {
            PodcastModuleConfiguration(
                    directory,
                    enableShowAllButton!!,
                    fileName,
                    limit,
                    title
            )
        } else {
            // Parameter types mirror the five declared ones, followed by the Int mask and the
            // marker type that Kotlin's default-argument constructor takes; any change to the
            // constructor's parameters must be repeated here.
            val localConstructor: Constructor<PodcastModuleConfiguration> = this.constructorRef
                    ?: PodcastModuleConfiguration::class.java.getDeclaredConstructor(String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Passes the placeholder false together with the mask and a null marker; the
            // constructor replaces each parameter whose mask bit is set and that has a default,
            // which among these five is only enableShowAllButton.
            localConstructor.newInstance(
                    directory, enableShowAllButton, fileName,
                    limit, title, mask0, null
            )
        }
        // Inherited properties cannot go through the constructor, so they are assigned onto the
        // built object, which already holds the base class's initial values.
        return result.apply {
            // Nullable inherited properties are copied only when their key appeared, null
            // included; otherwise the base class's value stays.
            if (extraSet) {
                this.extra = extra
            }
            // For non-null properties a null local can only mean the key was absent, so the elvis
            // keeps the current value; for example, JSON without leftMargin leaves leftMargin as
            // the base class set it.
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

    /**
     * Writes all 27 properties in the same order as options, under the JSON names fromJson
     * accepts; whether entries holding null appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PodcastModuleConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value_.directory)
        writer.name("enable_show_all_button")
        booleanAdapter.toJson(writer, value_.enableShowAllButton)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value_.fileName)
        writer.name("limit")
        nullableIntAdapter.toJson(writer, value_.limit)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("extra")
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
        writer.name("fillContainer")
        booleanAdapter.toJson(writer, value_.fillContainer)
        writer.name("hideOnPhone")
        booleanAdapter.toJson(writer, value_.hideOnPhone)
        writer.name("hideOnTablet")
        booleanAdapter.toJson(writer, value_.hideOnTablet)
        writer.name("leftMargin")
        intAdapter.toJson(writer, value_.leftMargin)
        writer.name("marginAboveTitle")
        intAdapter.toJson(writer, value_.marginAboveTitle)
        writer.name("marginBelowTitle")
        intAdapter.toJson(writer, value_.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        nullableStringAdapter.toJson(writer, value_.moduleBackgroundColor)
        writer.name("moduleHeight")
        intAdapter.toJson(writer, value_.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        nullableIntAdapter.toJson(writer, value_.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        nullableIntAdapter.toJson(writer, value_.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        nullableStringAdapter.toJson(writer, value_.moduleTitle)
        writer.name("moduleTitleColor")
        stringAdapter.toJson(writer, value_.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value_.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value_.moduleTitleSize)
        writer.name("numberOfRows")
        intAdapter.toJson(writer, value_.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * Label used for debugging and error messages, naming the target class.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PodcastModuleConfiguration" + ")"
    }
}
