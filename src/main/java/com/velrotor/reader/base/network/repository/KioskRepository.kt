package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.network.api.ContentApi
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The publisher's issues. Without a date the newest issues come, up to tomorrow's.
 */
@Singleton
class KioskRepository @Inject constructor(private val contentApi: ContentApi) {

    suspend fun getProvisional(customer: String, catalog: Int): ProvisionalKt =
        contentApi.getProvisional(customer, catalog)

    /** The issues of the titles dated [date]. */
    suspend fun getProvisionalByTitles(titles: Array<String>, date: String): ProvisionalKt =
        contentApi.getProvisionals(titles.joinToString(","), date, date, null)

    /** The newest issue of the titles. */
    suspend fun getProvisional(titles: Array<String>): ProvisionalKt =
        contentApi.getProvisionals(titles.joinToString(","), TOMORROW, null, 1)

    /**
     * Same as getProvisional(titles): the single newest issue, up to tomorrow's.
     */
    suspend fun fetchProvisional(titles: Array<String>): ProvisionalKt = getProvisional(titles)

    /**
     * Up to limit issues dated tomorrow or earlier.
     */
    suspend fun fetchProvisionals(titles: Array<String>, limit: Int): ProvisionalKt =
        getProvisionals(titles, TOMORROW, limit)

    /** Up to [limit] issues of the titles dated [publicationDate] or earlier. */
    suspend fun getProvisionals(titles: Array<String>, publicationDate: String?, limit: Int): ProvisionalKt =
        contentApi.getProvisionals(titles.joinToString(","), publicationDate, null, limit)

    /** The issues of the titles other than those of [payloads]. */
    suspend fun getRelatedProvisionals(
        titles: Array<String>,
        payloads: Array<String>,
        relatedType: String?,
        relatedSection: String?,
        relatedSortOrder: String?,
        limit: Int,
        relatedFilter: String?,
    ): ProvisionalKt = contentApi.getRelatedProvisionals(
        titles.joinToString(","), payloads.joinToString(","), relatedType, relatedSection, relatedSortOrder, limit, relatedFilter
    )

    /** The newest issue of the title, on subscription. */
    fun getProvisional(title: String): Single<ProvisionalKt> =
        Single.fromCallable { runBlocking { getProvisional(arrayOf(title)) } }

    /** Every issue of the title, on subscription. */
    fun getProvisionals(title: String): Single<ProvisionalKt> =
        Single.fromCallable { runBlocking { contentApi.getProvisionals(title, TOMORROW, null, null) } }

    private companion object {
        /**
         * Sent as the date so that issues already dated tomorrow are included.
         */
        const val TOMORROW = "tomorrow"
    }
}
