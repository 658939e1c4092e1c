package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * An author of an article.
 */
data class Byline(val author: String = "", val email: String = "") : Serializable
