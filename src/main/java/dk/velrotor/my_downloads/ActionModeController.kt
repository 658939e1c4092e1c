package dk.velrotor.my_downloads

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes

/**
 * The action mode of a selection: its menu's actions go to the listener, which is told when the
 * mode closes.
 */
class ActionModeController {

    private var actionMode: ActionMode? = null

    fun start(anchor: View, @MenuRes menuRes: Int, title: String, subtitle: String, listener: MenuActionListener) {
        actionMode = anchor.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(menuRes, menu)
                mode.title = title
                mode.subtitle = subtitle
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                listener.onDownloadAction(item)
                mode.finish()
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                actionMode = null
                listener.clearSelection()
            }
        })
    }

    fun finish() {
        actionMode?.finish()
    }

    fun updateTitle(title: String) {
        actionMode?.title = title
    }
}
