/*
 * Passes the playlist data unchanged to evaluateInWebView.
 */
package com.velrotor.reader

internal fun evaluatePlaylistData(activity: ArticleContentActivity, playData: String) {
    evaluateInWebView(activity, playData)
}
