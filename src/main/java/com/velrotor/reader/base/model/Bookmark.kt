package com.velrotor.reader.base.model

/**
 * A bookmarked article of an issue.
 */
data class Bookmark(val refID: String)
