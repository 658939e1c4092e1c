/*
 * This Retrofit interface has one suspend method for each GET, resolved against the base URL of
 * the Retrofit that creates it. Retrofit leaves a null @Query argument out of the URL.
 */
package com.velrotor.reader.base.network.api

import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.Podcast
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.SearchResponse
import com.velrotor.reader.base.model.Teaser
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The publisher's content server. Titles go as one comma-separated list; [getProvisionals]
 * answers the issues dated from [from] up to [date] ("tomorrow" or yyyy-MM-dd), newest first.
 */
interface ContentApi {

    @GET("content/provisional")
    suspend fun getProvisional(@Query("customer") customer: String, @Query("catalog") catalog: Int): ProvisionalKt

    /**
     * KioskRepository passes the same value as date and from to get one day's issues, passes a
     * null from to get everything up to date, and passes a limit of 1 for the newest.
     */
    @GET("content/provisionals")
    suspend fun getProvisionals(
        @Query("titles") titles: String,
        @Query("date") date: String?,
        @Query("from") from: String?,
        @Query("limit") limit: Int?,
    ): ProvisionalKt

    /**
     * payloads is a comma-joined list too, built by KioskRepository like titles; a null type,
     * section, sort or filter is left out.
     */
    @GET("content/provisionals/related")
    suspend fun getRelatedProvisionals(
        @Query("titles") titles: String,
        @Query("payloads") payloads: String,
        @Query("type") type: String?,
        @Query("section") section: String?,
        @Query("sort") sortOrder: String?,
        @Query("limit") limit: Int,
        @Query("filter") filter: String?,
    ): ProvisionalKt

    @GET("content/archive_teasers")
    suspend fun getArchiveTeasers(
        @Query("platform") platform: String,
        @Query("titles") titles: String,
        @Query("years") years: String,
        @Query("deviation_days") deviationDays: String,
    ): ArchiveTeaserJson

    @GET("audio/narrated")
    suspend fun getNarratedArticles(@Query("customer") customer: String, @Query("catalog") catalog: Int): List<NarratedArticle>

    @GET("audio/podcasts")
    suspend fun getPodcasts(): List<Podcast>

    /**
     * Retrofit puts id into the path segment URL-encoded, so an id with a slash stays one segment.
     */
    @GET("audio/podcasts/{id}")
    suspend fun getPodcast(@Path("id") id: String): Podcast

    /**
     * An issue is named by its customer and catalog id, as in getProvisional and
     * getNarratedArticles.
     */
    @GET("content/teasers")
    suspend fun getTeasers(@Query("customer") customer: String, @Query("catalog") catalog: Int): List<Teaser>

    /** A search, at the full URL the search template gives. */
    @GET
    suspend fun search(@Url url: String): SearchResponse
}
