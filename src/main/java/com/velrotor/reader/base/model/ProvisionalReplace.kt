package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * A stored issue that a new one replaces.
 */
data class ProvisionalReplace(val customer: String, val catalogId: Int) : Serializable
