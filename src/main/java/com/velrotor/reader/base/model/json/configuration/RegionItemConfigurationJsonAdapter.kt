/*
 * Maps RegionItemConfiguration to and from a JSON object with ten known keys. The constructor
 * resolves one nested adapter per distinct value type, and one string adapter is shared by all
 * five string fields. fromJson fills locals as keys arrive in any order, then builds the object
 * from its nine constructor fields. Only if the extra key was seen does it then apply extra.
 * toJson writes the keys in the same order as the options list.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RegionItemConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<RegionItemConfiguration>() {
    /**
     * Each name's index here is what selectName returns. For example, "audio" sits at index 5 and
     * so routes to branch 5. A new key must be appended here and given a matching when branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "image_url", "title", "titles", "webViewUrl", "audio", "newestIssueMode", "backgroundColor", "exposeExternalBuy", "extra")

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts JSON null; the primitive
     * int adapter would reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType, emptySet(),
            "id"
        )

    /**
     * This one instance also reads and writes regionTitle, webViewUrl, newestIssueMode and
     * backgroundColor. The name passed here is only that of the first field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "imageURL"
        )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ), emptySet(),
            "listOfTitles"
        )

    private val nullableAudioConfigurationAdapter : JsonAdapter<AudioConfiguration?> = moshi.adapter(
        AudioConfiguration::class.java, emptySet(), "audio")

    private val nullableExposeExternalBuyConfigurationAdapter : JsonAdapter<ExposeExternalBuyConfiguration?> = moshi.adapter(
        ExposeExternalBuyConfiguration::class.java, emptySet(), "exposeExternalBuy")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, Any::class.java
            ), emptySet(),
            "extra"
        )

    override fun fromJson(reader: JsonReader): RegionItemConfiguration {
        var id: Int? = null
        var imageURL: String? = null
        var regionTitle: String? = null
        var listOfTitles: List<String>? = null
        var webViewUrl: String? = null
        var audio: AudioConfiguration? = null
        var newestIssueMode: String? = null
        var backgroundColor: String? = null
        var exposeExternalBuy: ExposeExternalBuyConfiguration? = null

        reader.beginObject()
        // extra_isSet records whether the key appeared, so an absent key leaves the inherited
        // extra untouched while an explicit null still replaces it.
        var extra_isSet = false
        var extra: Map<String, Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null here yields a null id rather than an error.
                0 -> id = this.nullableIntAdapter.fromJson(reader)
                1 -> imageURL = this.nullableStringAdapter.fromJson(reader)
                2 -> regionTitle = this.nullableStringAdapter.fromJson(reader)
                3 -> listOfTitles = this.nullableListOfStringAdapter.fromJson(reader)
                4 -> webViewUrl = this.nullableStringAdapter.fromJson(reader)
                5 -> audio = this.nullableAudioConfigurationAdapter.fromJson(reader)
                6 -> newestIssueMode = this.nullableStringAdapter.fromJson(reader)
                7 -> backgroundColor = this.nullableStringAdapter.fromJson(reader)
                8 -> exposeExternalBuy = this.nullableExposeExternalBuyConfigurationAdapter.fromJson(reader)
                9 -> {
                    extra = this.nullableMapOfStringAnyAdapter.fromJson(reader)
                    extra_isSet = true
                }
                -1 -> {
                    // An unknown key is skipped along with its whole value, nested objects
                    // included, so the loop stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The arguments follow the constructor's positional order. No field is required, so
        // parsing {} yields an object with every field null.
        return RegionItemConfiguration(
            id,
            imageURL,
            regionTitle,
            listOfTitles,
            webViewUrl,
            audio,
            newestIssueMode,
            backgroundColor,
            exposeExternalBuy
        ).apply {
            // extra is applied after construction because it lives in ExtraConfigurationItem
            // rather than in the data class constructor.
            if (extra_isSet) {
                this.extra = extra
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: RegionItemConfiguration?) {
        // Non-null input is required here; nullSafe() is the wrapper for nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableIntAdapter.toJson(writer, value_.id)
        writer.name("image_url")
        this.nullableStringAdapter.toJson(writer, value_.imageURL)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.regionTitle)
        writer.name("titles")
        this.nullableListOfStringAdapter.toJson(writer, value_.listOfTitles)
        writer.name("webViewUrl")
        this.nullableStringAdapter.toJson(writer, value_.webViewUrl)
        writer.name("audio")
        this.nullableAudioConfigurationAdapter.toJson(writer, value_.audio)
        writer.name("newestIssueMode")
        this.nullableStringAdapter.toJson(writer, value_.newestIssueMode)
        writer.name("backgroundColor")
        this.nullableStringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("exposeExternalBuy")
        this.nullableExposeExternalBuyConfigurationAdapter.toJson(writer, value_.exposeExternalBuy)
        // extra is written alongside the constructor fields, so a value set by fromJson survives a
        // round trip.
        writer.name("extra")
        this.nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    override fun toString(): String {
        // 45 is only the builder's starting capacity; the result is the fixed text naming this
        // adapter.
        return StringBuilder(45).run {
            append("GeneratedJsonAdapter(")
            append("RegionItemConfiguration")
            append(')')
            toString()
        }
    }
}
