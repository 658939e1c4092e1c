package com.velrotor.reader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Applies forced dark mode on the main dispatcher and suspends the caller until it is done.
 */
private suspend fun setDarkmodeOnMain(activity: ArticleContentActivity, darkmodeActivated: Boolean) {
    withContext(Dispatchers.Main) {
        applyForceDark(activity, darkmodeActivated)
    }
}
