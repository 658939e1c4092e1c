/*
 * Converts PublicationModuleConfiguration objects to and from JSON objects through Moshi. fromJson
 * reads each known key into a local variable and records in two bitmasks which keys were present.
 * It then builds the object: through the primary constructor when all ten defaulted constructor
 * parameters were read, or otherwise through the class's synthetic default-argument constructor,
 * found by reflection and cached in a volatile field that later calls reuse. After that it copies
 * the remaining values onto the object's mutable properties. toJson writes all 33 properties under
 * the same names that fromJson reads.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.internal.Util as AdapterUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

/**
 * Every delegate adapter is looked up from the given Moshi instance once, here, and reused by each
 * fromJson and toJson call.
 */
class PublicationModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublicationModuleConfiguration>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson are
     * numbered by that position. Reordering, inserting or removing a name shifts every later
     * index, so the branches must be renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("archive", "relatedDates", "limit",
        "matchTags", "mode", "moduleDateFormat", "showDate", "skipLatestPublication", "tags",
        "tagsCombinationMode", "titles", "extra", "fillContainer", "hideOnPhone", "hideOnTablet",
        "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor",
        "moduleHeight", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
        "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
        "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor",
        "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    /**
     * The primitive Boolean type yields an adapter that rejects JSON null. The last argument only
     * names a property for error reporting during lookup. The same adapter serves every Boolean
     * property, not just archive.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "archive")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "relatedDates")

    /**
     * Like booleanAdapter, this uses the primitive int type, so a JSON null is rejected and
     * reaches the unexpectedNull throw in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "limit")

    /**
     * Used only for titles, which may hold null. Types.newParameterizedType builds List<String> so
     * that Moshi picks a list adapter with string elements.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "titles")

    /**
     * Used only for extra. The wildcard key and value types let the map hold any JSON values that
     * Moshi's default adapters produce.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
        "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "moduleBackgroundColor")

    /**
     * javaObjectType (boxed Integer) gives an adapter that accepts JSON null, unlike intAdapter,
     * which is built from the primitive type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "moduleItemHeadlineSize")

    @Volatile
    private var constructorRef: Constructor<PublicationModuleConfiguration>? = null

    /**
     * The value 52 is only the StringBuilder's starting capacity. The resulting text is
     * GeneratedJsonAdapter(PublicationModuleConfiguration).
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("PublicationModuleConfiguration").append(')')
    }

    /**
     * Works in three stages: scan every name/value pair of one JSON object into locals, build the
     * object with one of two constructors, then overwrite the mutable properties whose keys
     * appeared. A JSON null for a non-nullable key throws the exception that unexpectedNull
     * builds, naming the property and key. An unknown key is skipped.
     */
    override fun fromJson(reader: JsonReader): PublicationModuleConfiguration {
        // false and 0 are placeholders, not real defaults. The synthetic constructor takes
        // primitive parameters, so it cannot receive null. For each parameter whose mask0 bit is
        // still set, it ignores the passed value and uses the class's declared default.
        var archive: Boolean? = false
        var relatedDates: String? = null
        var limit: Int? = 0
        var matchTags: String? = null
        var mode: String? = null
        var moduleDateFormat: String? = null
        var showDate: Boolean? = false
        var skipLatestPublication: Boolean? = false
        var tags: String? = null
        var tagsCombinationMode: String? = null
        var titles: List<String>? = null
        var extra: Map<*, *>? = null
        // For these non-nullable properties, null here means the key was absent, because their
        // branches reject JSON null. The later ?: assignments rely on this to keep the constructed
        // value.
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        // A JSON null is a valid value for these nullable properties, so null cannot stand for
        // absence. The matching mask1 bit tells the two cases apart.
        var newModuleBackgroundColor: String? = null
        var moduleHeight: Int? = null
        var newModuleItemBackgroundColor: String? = null
        var newModuleItemHeadlineColor: String? = null
        var newModuleItemHeadlineFont: String? = null
        var newModuleItemHeadlineSize: Int? = null
        var newModuleItemSubheadlineColor: String? = null
        var newModuleItemSubheadlineFont: String? = null
        var newModuleItemSubheadlineSize: Int? = null
        var newModuleTitle: String? = null
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null

        // A cleared bit in mask0 marks a defaulted constructor parameter that was read,
        // a cleared bit in mask1 marks a nullable property that was read
        var mask0 = -1
        var mask1 = -1

        // The object opened here is closed at the end; an unbalanced change leaves the stream
        // inside the object.
        reader.beginObject()
        // Keys may arrive in any order, and a repeated key simply overwrites the earlier local
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // skipName and skipValue consume an unrecognised key together with its whole
                    // value, including nested objects or arrays, so the loop stays aligned on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    archive = booleanAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull("archive",
                        "archive", reader)
                    // Bit i of mask0 stands for constructor parameter i, so archive (parameter 0)
                    // clears 1 and tagsCombinationMode (parameter 9) clears 512. The synthetic
                    // constructor reads these same bits.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    relatedDates = stringAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull("relatedDates",
                        "relatedDates", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    limit = intAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull("limit", "limit",
                        reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    matchTags = stringAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull("matchTags",
                        "matchTags", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    mode = stringAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull("mode", "mode",
                        reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    moduleDateFormat = stringAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                        "moduleDateFormat", "moduleDateFormat", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    showDate = booleanAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull("showDate",
                        "showDate", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    skipLatestPublication = booleanAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                        "skipLatestPublication", "skipLatestPublication", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    tags = stringAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull("tags",
                        "tags", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    tagsCombinationMode = stringAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull("tagsCombinationMode",
                        "tagsCombinationMode", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    // titles accepts JSON null and clears no mask bit. Its local is passed
                    // directly to whichever constructor is chosen.
                    titles = nullableListOfStringAdapter.fromJson(reader)
                }
                11 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    // The bit is cleared even when the value was JSON null. A present "extra":
                    // null therefore sets the property to null, while an absent key keeps the
                    // constructed value.
                    mask1 = mask1 and 1.inv()
                }
                // No mask bit is needed here: the value cannot be null once read, so a non-null
                // local already proves the key was present.
                12 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "fillContainer", "fillContainer", reader)
                13 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "hideOnPhone", "hideOnPhone", reader)
                14 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "hideOnTablet", "hideOnTablet", reader)
                15 -> leftMargin = intAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "leftMargin", "leftMargin", reader)
                16 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "marginAboveTitle", "marginAboveTitle", reader)
                17 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "marginBelowTitle", "marginBelowTitle", reader)
                18 -> {
                    newModuleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    // mask1 bit 4 is never used, because moduleHeight is non-nullable and follows
                    // the ?: pattern instead. That is why the next nullable key clears 8.
                    mask1 = mask1 and 2.inv()
                }
                19 -> moduleHeight = intAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "moduleHeight", "moduleHeight", reader)
                20 -> {
                    newModuleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 8.inv()
                }
                21 -> {
                    newModuleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 16.inv()
                }
                22 -> {
                    newModuleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 32.inv()
                }
                23 -> {
                    newModuleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 64.inv()
                }
                24 -> {
                    newModuleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 128.inv()
                }
                25 -> {
                    newModuleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 256.inv()
                }
                26 -> {
                    newModuleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 512.inv()
                }
                27 -> {
                    newModuleTitle = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 1024.inv()
                }
                28 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "moduleTitleColor", "moduleTitleColor", reader)
                29 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "moduleTitleFont", "moduleTitleFont", reader)
                30 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "moduleTitleSize", "moduleTitleSize", reader)
                31 -> numberOfRows = intAdapter.fromJson(reader) ?: throw AdapterUtil.unexpectedNull(
                    "numberOfRows", "numberOfRows", reader)
                32 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Bit 2048 is never used. Like bit 4, it would belong to a non-nullable
                    // property that needs no bit.
                    mask1 = mask1 and 4096.inv()
                }
            }
        }
        // Consumes the closing brace, so the reader stays positioned correctly for whatever its
        // caller reads next.
        reader.endObject()
        // -1024 means exactly the ten low bits were cleared, i.e. all ten defaulted parameters
        // archive..tagsCombinationMode were present. Example: all ten read gives ~1023 = -1024;
        // missing "limit" leaves bit 4 set, giving -1020, and the synthetic constructor is used.
        val result = if(mask0 == -1024) {
            // The casts hold because each of these locals either started non-null or was set by a
            // branch that rejects null. In the synthetic-constructor path, mask0 is passed whole,
            // so each set bit makes that parameter take its declared default instead of the
            // placeholder.
            PublicationModuleConfiguration(
                archive = archive as Boolean,
                relatedDates = relatedDates as String,
                limit = limit as Int,
                matchTags = matchTags as String,
                mode = mode as String,
                moduleDateFormat = moduleDateFormat as String,
                showDate = showDate as Boolean,
                skipLatestPublication = skipLatestPublication as Boolean,
                tags = tags as String,
                tagsCombinationMode = tagsCombinationMode as String,
                titles = titles
            )
        }
        else {
            // Some defaulted parameters are missing: the synthetic constructor fills them in
            (constructorRef ?: PublicationModuleConfiguration::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                String::class.java, String::class.java, List::class.java,
                Int::class.javaPrimitiveType, AdapterUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }).newInstance(
                archive,
                relatedDates,
                limit,
                matchTags,
                mode,
                moduleDateFormat,
                showDate,
                skipLatestPublication,
                tags,
                tagsCombinationMode,
                titles,
                mask0,
                /*DefaultConstructorMarker=*/null
            )
        }
        // Runs only when "extra" was in the JSON, whether with a value or with null. Otherwise the
        // value from the constructor stays.
        if (mask1 and 1 == 0) {
            result.extra = extra
        }
        // When the key was absent, the local is null and ?: assigns the property its own current
        // value, leaving the constructed value unchanged.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // Example: {"moduleBackgroundColor": null} clears bit 2, so this branch sets the property
        // to null. Without the key, bit 2 stays set and the constructed value remains.
        if (mask1 and 2 == 0) {
            result.moduleBackgroundColor = newModuleBackgroundColor
        }
        result.moduleHeight = moduleHeight ?: result.moduleHeight
        if (mask1 and 8 == 0) {
            result.moduleItemBackgroundColor = newModuleItemBackgroundColor
        }
        if (mask1 and 16 == 0) {
            result.moduleItemHeadlineColor = newModuleItemHeadlineColor
        }
        if (mask1 and 32 == 0) {
            result.moduleItemHeadlineFont = newModuleItemHeadlineFont
        }
        if (mask1 and 64 == 0) {
            result.moduleItemHeadlineSize = newModuleItemHeadlineSize
        }
        if (mask1 and 128 == 0) {
            result.moduleItemSubheadlineColor = newModuleItemSubheadlineColor
        }
        if (mask1 and 256 == 0) {
            result.moduleItemSubheadlineFont = newModuleItemSubheadlineFont
        }
        if (mask1 and 512 == 0) {
            result.moduleItemSubheadlineSize = newModuleItemSubheadlineSize
        }
        // Each nullable property in this run follows the same rule as moduleBackgroundColor: a
        // present key, even with null, overwrites the property, and an absent key leaves it alone.
        if (mask1 and 1024 == 0) {
            result.moduleTitle = newModuleTitle
        }
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if (mask1 and 4096 == 0) {
            result.type = type
        }
        // Every property not named in the JSON keeps the value given by the class's constructor
        // defaults and initializers.
        return result
    }

    /**
     * A null value is rejected here rather than written as JSON null. Callers that need null must
     * wrap this adapter with nullSafe(). Whether a null nullable property still produces its name
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: PublicationModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key order here mirrors options, but fromJson matches keys by name, so reading does
        // not depend on this order.
        writer.beginObject()
        writer.name("archive")
        booleanAdapter.toJson(writer, value.archive)
        writer.name("relatedDates")
        stringAdapter.toJson(writer, value.relatedDates)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("matchTags")
        stringAdapter.toJson(writer, value.matchTags)
        writer.name("mode")
        stringAdapter.toJson(writer, value.mode)
        writer.name("moduleDateFormat")
        stringAdapter.toJson(writer, value.moduleDateFormat)
        writer.name("showDate")
        booleanAdapter.toJson(writer, value.showDate)
        writer.name("skipLatestPublication")
        booleanAdapter.toJson(writer, value.skipLatestPublication)
        writer.name("tags")
        stringAdapter.toJson(writer, value.tags)
        writer.name("tagsCombinationMode")
        stringAdapter.toJson(writer, value.tagsCombinationMode)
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
        // Closes the object opened by beginObject above. The two calls must stay paired.
        writer.endObject()
    }
}
