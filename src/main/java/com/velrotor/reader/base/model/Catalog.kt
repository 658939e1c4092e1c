package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * One issue of a publication.
 */
open class Catalog : Serializable {

    /**
     * The name the issue is reported under, its publication date.
     */
    var trackingName: String? = null
}
