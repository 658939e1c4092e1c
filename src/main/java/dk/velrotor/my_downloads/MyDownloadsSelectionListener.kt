package dk.velrotor.my_downloads

import android.view.View
import com.velrotor.reader.base.model.Catalog

/**
 * Told by the rows when their selection changes.
 */
interface MyDownloadsSelectionListener {
    /**
     * Gets the selection lists as they stand after the change at [newPosition].
     */
    fun onSelectionChanged(
        newPosition: Int,
        selectedCatalog: Catalog?,
        toolbar: View,
        selectedCatalogs: List<Catalog>,
        selectedPositions: List<Int>,
        toggleAction: Boolean
    )
}
