package com.velrotor.reader.base.audio

import com.velrotor.reader.base.model.room.AudioItem

/**
 * Told by the audio player when an item leaves the play queue and when playing starts or stops.
 */
interface AudioPlayerStatusCallback {
    fun onRemovedFromPlaylist(audioItem: AudioItem)

    /**
     * item is the player's item at that moment and may be null.
     */
    fun onPlayingChanged(isPlaying: Boolean, item: AudioItem?)
}
