/*
 * Evaluates the playlist string held in a shared reference, and throws
 * UninitializedPropertyAccessException if that reference is still null.
 */
package com.velrotor.reader

import kotlin.jvm.internal.Ref

private fun evaluateSavedPlaylistData(
    activity: ArticleContentActivity,
    playlistData: Ref.ObjectRef<String>
) {
    evaluateInWebView(
        activity,
        playlistData.element
            ?: throw UninitializedPropertyAccessException("lateinit property playlistData has not been initialized")
    )
}
