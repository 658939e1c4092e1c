package com.velrotor.reader.base.model

import com.velrotor.reader.base.model.room.AudioItem
import java.io.Serializable

/**
 * A read-aloud recording of an article of an issue; [duration] in seconds.
 */
data class NarratedArticle(
    override val id: Int?,
    override val title: String?,
    override val url: String?,
    val duration: Long = 0,
) : AudioItem, Serializable {
    /**
     * The prefix keeps keys apart from podcast episodes with the same id; a null id gives
     * "article-null".
     */
    override val mediaId: String get() = "article-$id"
}
