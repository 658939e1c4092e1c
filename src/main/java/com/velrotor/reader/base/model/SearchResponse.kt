package com.velrotor.reader.base.model

/**
 * One page of search hits: [totalCount] hits in all, and the offset of the next page, null after
 * the last.
 */
data class SearchResponse(
    val totalCount: Int,
    val results: List<SearchResult>?,
    val nextOffset: Int?,
)
