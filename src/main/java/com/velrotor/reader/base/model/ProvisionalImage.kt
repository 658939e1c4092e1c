package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * A page image of an issue on offer, with its size in pixels.
 */
data class ProvisionalImage(
    val url: String?,
    val width: Int,
    val height: Int,
) : Serializable
