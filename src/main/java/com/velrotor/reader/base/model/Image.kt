package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * An image of an article, in its medium and large sizes.
 */
data class Image(
    val width: Int = 0,
    val height: Int = 0,
    val medium: String = "",
    val large: String = "",
    val caption: String = "",
) : Serializable {

    /**
     * The large URL when large is true, else the medium one.
     */
    fun getUrl(large: Boolean): String = if (large) this.large else medium

    /** The name the image at [url] is stored under. */
    fun getFileName(url: String): String = "images/" + url.substringAfterLast('/').substringBefore('?')
}
