/*
 * Runs evaluatePlaylistData on the main dispatcher and suspends the caller until it finishes.
 */
package com.velrotor.reader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun evaluatePlaylistDataOnMain(activity: ArticleContentActivity, playData: String) {
    withContext(Dispatchers.Main) {
        evaluatePlaylistData(activity, playData)
    }
}
