package com.velrotor.reader.base.model

/**
 * What the stored issues share.
 */
abstract class AbstractCatalogData {

    /** Whether an issue holds all its content or part of it. */
    enum class PartialContent {
        /**
         * Its name is the catalogs table's column default, 'Full'.
         */
        Full,
        Partial,
    }
}
