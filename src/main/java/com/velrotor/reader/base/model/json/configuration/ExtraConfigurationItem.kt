package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Base of the configuration items: each may carry an "extra" map of free-form settings.
 */
abstract class ExtraConfigurationItem : Serializable {

    /**
     * Stays null when the key is absent; JSON numbers arrive as Double.
     */
    @Json(name = "extra")
    var extra: Map<String, Any>? = null
}
