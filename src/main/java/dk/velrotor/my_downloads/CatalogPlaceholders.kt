/*
 * Supplies one shared placeholder Catalog, built from zero and "0" values with a Full
 * partial-content string, and a shared list that grows by that same instance on each append.
 */
package dk.velrotor.my_downloads

import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog

class CatalogPlaceholders {

    companion object {
        private val partialContent = AbstractCatalogData.PartialContent.Full

        private val placeholderCatalog = Catalog(0, "0", "0", 0, 0, 0, 0, 0, 0, "0", "0",
            false,
            false,
            "0",
            partialContent.toString(),
            0
        )

        private val placeholderList = mutableListOf<Catalog>()

        fun getPlaceholder(): Catalog = placeholderCatalog

        /**
         * Each call adds the one placeholder instance again and returns the same list, so two
         * calls leave two references to it.
         */
        fun appendPlaceholder(): MutableList<Catalog> = placeholderList.apply {
            add(getPlaceholder())
        }
    }
}
