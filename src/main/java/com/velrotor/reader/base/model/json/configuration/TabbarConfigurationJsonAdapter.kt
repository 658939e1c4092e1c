/*
 * Moshi adapter for TabbarConfiguration, whose "tabbar" list is mandatory. fromJson throws if that
 * key holds null or never appears. It sets extra only when the extra key is present. toJson writes
 * both keys in a fixed order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TabbarConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<TabbarConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tabbar", "extra")

    private val listOfTabbarItemConfigurationAdapter: JsonAdapter<List<TabbarItemConfiguration>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TabbarItemConfiguration::class.java
            ), emptySet(), "tabbarItems"
        )

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                Any::class.java
            ), emptySet(), "extra")

    override fun fromJson(reader: JsonReader): TabbarConfiguration {

        // This local is nullable so that a key that never appeared can be detected once the loop
        // ends.
        var tabbarItems: List<TabbarItemConfiguration>? = null
        reader.beginObject()

        // The flag keeps the inherited default of extra unless the key is actually present.
        var extra_isSet = false
        var extra: Map<String, Any>? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null for tabbar fails at once through unexpectedNull, which
                // names both the property and the JSON key.
                0 -> tabbarItems =
                    this.listOfTabbarItemConfigurationAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tabbarItems",
                        "tabbar", reader
                    )
                1 -> {
                    extra = this.nullableMapOfStringAnyAdapter.fromJson(reader)
                    extra_isSet = true
                }
                -1 -> {
                    // Unknown keys are skipped with their values instead of causing an error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // This is reached only when "tabbar" never appeared. For example, parsing {"extra":{}}
        // throws the missingProperty exception here.
        return TabbarConfiguration(
            tabbarItems ?: throw Util.missingProperty("tabbarItems", "tabbar", reader)
        ).apply {
            if (extra_isSet) {
                this.extra = extra
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: TabbarConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tabbar")
        // tabbarItems is non-null by type, so the non-null list adapter receives it directly.
        listOfTabbarItemConfigurationAdapter.toJson(writer, value_.tabbarItems)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(41).run {
            append("GeneratedJsonAdapter(")
            append("TabbarConfiguration")
            append(')')
            toString()
        }
    }
}
