package com.velrotor.reader.base.view

import android.view.View
import android.widget.TextView

/**
 * Shows a module's configured title, and hides the title view when there is none.
 */
class CheckModuleTitle {

    fun check(title: String?, view: TextView) {
        setTitle(title, view)
    }

    fun checkTitle(title: String?, view: TextView) {
        setTitle(title, view)
    }

    fun setTitle(title: String?, view: TextView?) {
        view?.text = title
        // A null or empty title hides the view and frees its space; a null view does nothing.
        view?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
