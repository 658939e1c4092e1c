/*
 * Only asks the activity to post its playlist items.
 */
package com.velrotor.reader

private fun toggleAudioPlayerStatus(activity: ArticleContentActivity) {
    activity.postPlaylistItems()
}
