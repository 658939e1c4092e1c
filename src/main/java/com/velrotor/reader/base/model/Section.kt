package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * A section of an issue.
 */
open class Section(val name: String = "") : Serializable
