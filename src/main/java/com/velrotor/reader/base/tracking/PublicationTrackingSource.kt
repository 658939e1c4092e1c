/*
 * A closed set of places a publication can be opened from, each a singleton object holding a fixed
 * readable label in source.
 */
package com.velrotor.reader.base.tracking

/**
 * Being sealed, a when over these cases can be exhaustive without an else branch.
 */
sealed class PublicationTrackingSource(val source: String) {
    object ArchiveTeaser : PublicationTrackingSource("Archive Teaser")
    object Archive : PublicationTrackingSource("Archive")
    object Section : PublicationTrackingSource("Section")
    object MobileEdition : PublicationTrackingSource("Mobile Edition")
    object Search : PublicationTrackingSource("Search")
    object NewestIssue : PublicationTrackingSource("Newest Issue")
    object ArticleTeaser : PublicationTrackingSource("Article Teaser")
    object Related : PublicationTrackingSource("Related")
    object Deeplink : PublicationTrackingSource("Deeplink")
    object Downloads : PublicationTrackingSource("Downloads")
    object Publication : PublicationTrackingSource("Publication")
    /**
     * Other is a catch-all for sources matching none of the cases above.
     */
    object Other : PublicationTrackingSource("Other")
}
