package com.velrotor.reader.base.model.room

/**
 * Something the audio player can play: a narrated article or a podcast episode.
 */
interface AudioItem {
    /**
     * Both implementations allow a null id, so mediaId is the key to rely on.
     */
    val id: Int?
    val title: String?
    val url: String?

    /** The item's key in the play queue. */
    val mediaId: String
}
