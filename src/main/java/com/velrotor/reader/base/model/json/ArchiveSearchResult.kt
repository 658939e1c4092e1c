/*
 * A Moshi model of one page of an archive search: its paging values, the limits on results and
 * snippets, and the list of hits. Every field except nextOffset is non-null, so a missing key
 * fails the read.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveSearchResult(
    @Json(name = "offset")
    val offset: Int,
    @Json(name = "limit")
    val limit: Int,
    @Json(name = "max_snippets")
    val maxSnippets: Int,
    @Json(name = "text_snippet_length")
    val textSnippetLength: Int,
    @Json(name = "max_results")
    val maxResults: Int,
    @Json(name = "next_offset")
    val nextOffset: Int?,
    @Json(name = "results")
    val searchResults: List<ArchiveSearchResultItem>
)

/**
 * One hit of an archive search.
 */
class ArchiveSearchResultItem
