package dk.velrotor.archive_teaser

import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.network.api.ContentApi

/**
 * Repository for fetching Archive Teaser data from the API
 */
class ArchiveTeaserRepository(private val contentApi: ContentApi){

    /**
     * The platform argument is always "android"; the other arguments are passed through unchanged
     * as strings.
     */
    suspend fun fetchTeasers(
        titles: String,
        years: String,
        deviationDays: String
    ) : ArchiveTeaserJson = contentApi.getArchiveTeasers("android", titles, years, deviationDays)
}
