package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * A search hit: the article [title] on [page] of the issue [catalogId] of [customer], dated [date].
 */
data class SearchResult(
    val customer: String,
    val catalogId: Int,
    val page: Int,
    val title: String?,
    val date: String?,
) : Serializable
