package com.velrotor.reader.base.model

import com.velrotor.reader.base.model.room.AudioItem

/**
 * A podcast; the list of all podcasts leaves out the [episodes].
 */
data class Podcast(
    val id: String,
    val title: String,
    val episodeCount: Int = 0,
    val episodes: List<PodcastEpisode> = emptyList(),
)

/**
 * One episode of a podcast; [duration] in seconds.
 */
data class PodcastEpisode(
    override val id: Int?,
    override val title: String?,
    override val url: String?,
    val duration: Long = 0,
) : AudioItem {
    /**
     * The prefix keeps keys apart from narrated articles with the same id; a null id gives
     * "episode-null".
     */
    override val mediaId: String get() = "episode-$id"
}
