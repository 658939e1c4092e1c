/*
 * Converts between JSON objects and ArchiveSearchResult, mapping snake_case keys such as
 * max_snippets and next_offset onto the model's properties. fromJson reads each recognised key
 * into a nullable local and builds the result only after the whole object is consumed, so a
 * missing required key is reported only once every key has been seen. toJson writes the same seven
 * keys in a fixed order. The three delegate adapters are taken from the supplied Moshi once, at
 * construction, and reused on every call.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ArchiveSearchResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArchiveSearchResult>() {
  /**
   * Key order matters: selectName returns the index of the matched key, and the when branches in
   * fromJson depend on these positions, so inserting a key shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offset", "limit", "max_snippets",
      "text_snippet_length", "max_results", "next_offset", "results")

  /**
   * This one primitive int adapter serves all five required integer keys, not only offset.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "offset")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "nextOffset")

  private val listOfArchiveSearchResultItemAdapter:
      JsonAdapter<List<ArchiveSearchResultItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ArchiveSearchResultItem::class.java), emptySet(), "searchResults")

  override fun fromJson(reader: JsonReader): ArchiveSearchResult {
    var offset: Int? = null
    var limit: Int? = null
    var maxSnippets: Int? = null
    var textSnippetLength: Int? = null
    var maxResults: Int? = null
    var nextOffset: Int? = null
    var searchResults: List<ArchiveSearchResultItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required integer throws here at once, unlike an absent key,
        // which fails only at construction below. A repeated key overwrites the earlier value.
        0 -> offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset",
            reader)
        1 -> limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
            reader)
        2 -> maxSnippets = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxSnippets",
            "max_snippets", reader)
        3 -> textSnippetLength = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textSnippetLength", "text_snippet_length", reader)
        4 -> maxResults = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxResults",
            "max_results", reader)
        // next_offset is the only optional key; a null value and an absent key both leave
        // nextOffset null.
        5 -> nextOffset = nullableIntAdapter.fromJson(reader)
        6 -> searchResults =
            listOfArchiveSearchResultItemAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchResults", "results", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example:
    // {"offset":0,"limit":10,"max_snippets":3,"text_snippet_length":80,"max_results":50,"results":[]}
    // builds a result with nextOffset null, while the same object without "limit" throws the
    // missing-property error for limit.
    return ArchiveSearchResult(
        offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
        limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
        maxSnippets = maxSnippets ?: throw Util.missingProperty("maxSnippets", "max_snippets",
            reader),
        textSnippetLength = textSnippetLength ?: throw Util.missingProperty("textSnippetLength",
            "text_snippet_length", reader),
        maxResults = maxResults ?: throw Util.missingProperty("maxResults", "max_results", reader),
        nextOffset = nextOffset,
        searchResults = searchResults ?: throw Util.missingProperty("searchResults", "results",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ArchiveSearchResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("offset")
    intAdapter.toJson(writer, value.offset)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.name("max_snippets")
    intAdapter.toJson(writer, value.maxSnippets)
    writer.name("text_snippet_length")
    intAdapter.toJson(writer, value.textSnippetLength)
    writer.name("max_results")
    intAdapter.toJson(writer, value.maxResults)
    // next_offset is always named, but with a null value Moshi's writer drops the pair unless
    // serializeNulls is enabled.
    writer.name("next_offset")
    nullableIntAdapter.toJson(writer, value.nextOffset)
    writer.name("results")
    listOfArchiveSearchResultItemAdapter.toJson(writer, value.searchResults)
    writer.endObject()
  }

  /**
   * Capacity 41 is the exact length of GeneratedJsonAdapter(ArchiveSearchResult): 21 + 19 + 1
   * characters.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ArchiveSearchResult").append(')')
  }
}
