/*
 * Converts PagesItemConfiguration to and from JSON with Moshi. Each field goes through a nested
 * adapter that the constructor gets once from the Moshi instance. fromJson accepts keys in any
 * order and holds them in locals, then builds the object. Because extra is not a constructor
 * parameter, fromJson sets it after construction. toJson always names all three keys in a fixed
 * order; whether null values appear in the output depends on the writer's null setting.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class PagesItemConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<PagesItemConfiguration>() {
    /**
     * The position of each name is the index that selectName returns: title 0, modules 1, extra 2.
     * The when branches in fromJson must use the same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "modules", "extra")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "pageBarTitle")
    private val nullableListOfModuleItemConfigurationAdapter: JsonAdapter<List<ModuleItemConfiguration>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ModuleItemConfiguration::class.java
            ), emptySet(), "modules"
        )
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                Any::class.java
            ), emptySet(), "extra")

    override fun fromJson(reader: JsonReader): PagesItemConfiguration {
        var pageBarTitle: String? = null
        var modules: List<ModuleItemConfiguration>? = null
        reader.beginObject()
        // The flag separates an absent key from an explicit JSON null. If the key is absent, extra
        // keeps its inherited default; if the JSON value is null, extra is overwritten with null.
        var extra_isSet = false
        var extra: Map<String, Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> pageBarTitle = this.nullableStringAdapter.fromJson(reader)
                1 -> modules = this.nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
                2 -> {
                    extra = this.nullableMapOfStringAnyAdapter.fromJson(reader)
                    extra_isSet = true
                }
                -1 -> {
                    // An unrecognised key is skipped together with its value, so extra fields in
                    // the payload do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is required, so a title or modules key that never appears simply stays null.
        return PagesItemConfiguration(pageBarTitle, modules).apply {
            if (extra_isSet) {
                this.extra = extra
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: PagesItemConfiguration?) {
        // This adapter rejects null values itself; callers that need null support wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.pageBarTitle)
        writer.name("modules")
        this.nullableListOfModuleItemConfigurationAdapter.toJson(writer, value_.modules)
        writer.name("extra")
        this.nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(44).run {
            append("GeneratedJsonAdapter(")
            append("PagesItemConfiguration")
            append(')')
            toString()
        }
    }
}
