package com.velrotor.reader.base.utils

import com.velrotor.reader.base.model.Catalog

/**
 * Holds the issue that was opened in the catalog screen while its articles are read.
 */
class ArticleDataHolder private constructor() {

    /**
     * One shared holder for the process; null until an issue is set.
     */
    var catalog: Catalog? = null

    companion object {
        private val instance = ArticleDataHolder()

        @JvmStatic
        fun getInstance(): ArticleDataHolder = instance
    }
}
