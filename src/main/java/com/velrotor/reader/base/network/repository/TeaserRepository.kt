/*
 * Passes an issue's customer and catalog id straight to ContentApi.getTeasers; being suspend, it
 * must be called from a coroutine.
 */
package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.api.ContentApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The article teasers of an issue.
 */
@Singleton
class TeaserRepository @Inject constructor(private val contentApi: ContentApi) {

    suspend fun getTeasers(customer: String, catalog: Int): List<Teaser> = contentApi.getTeasers(customer, catalog)
}
