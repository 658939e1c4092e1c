package com.velrotor.reader.base.utils.extensions

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Closes the soft keyboard if the activity's focused view has it open.
 */
fun hideSoftKeyboard(activity: Activity) {
    // Without a focused view there is no window token to close the keyboard from.
    val view = activity.currentFocus ?: return
    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}
