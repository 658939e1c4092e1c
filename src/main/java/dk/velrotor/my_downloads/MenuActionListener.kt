package dk.velrotor.my_downloads

import android.view.MenuItem

/**
 * Told by the action mode of a selection: an action tapped, or the mode closed.
 */
interface MenuActionListener {
    /**
     * An action of the selection's mode was tapped; [item] says which.
     */
    fun onDownloadAction(item: MenuItem)

    /**
     * The mode closed, so the shown selection is to be dropped.
     */
    fun clearSelection()
}
