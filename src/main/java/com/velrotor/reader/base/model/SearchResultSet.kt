package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * The search hits an issue is opened with.
 */
open class SearchResultSet : Serializable
