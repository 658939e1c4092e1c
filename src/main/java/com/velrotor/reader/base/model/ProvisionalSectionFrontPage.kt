package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * The front page of one section of an issue, as images of several sizes.
 */
data class ProvisionalSectionFrontPage(
    val pageNumber: Int,
    val images: List<ProvisionalImage> = emptyList(),
) : Serializable {

    /**
     * Compared by pixel area; null when images is empty; among equal areas the first listed wins.
     */
    fun findImageWithHighestResolution(): ProvisionalImage? = images.maxByOrNull { it.width * it.height }
}
