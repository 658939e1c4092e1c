package com.velrotor.reader.base.model

/**
 * An article of an issue as the front presents it: headline, HTML blurb, optional image
 * (with its size in px), the page it is on and its priority; primary teasers lead.
 */
data class Teaser(
    val articleId: String?,
    val title: String?,
    val blurb: String?,
    val label: String?,
    val imageUrl: String?,
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
    val page: Int = 0,
    val priority: Int? = null,
    val isPrimary: Boolean = false,
)
