package com.velrotor.reader.base.audio

import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.Podcast
import com.velrotor.reader.base.network.api.ContentApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The publisher's audio: the narrated articles of an issue and the podcasts with their episodes.
 */
@Singleton
class AudioRepository @Inject constructor(private val contentApi: ContentApi) {

    /**
     * Each call asks the content API again; nothing is cached here.
     */
    suspend fun getNarratedArticles(customer: String, catalog: Int): List<NarratedArticle> =
        contentApi.getNarratedArticles(customer, catalog)

    suspend fun getPodcasts(): List<Podcast> = contentApi.getPodcasts()

    /** The podcast with its episodes. */
    suspend fun getPodcast(id: String): Podcast = contentApi.getPodcast(id)
}
