package com.velrotor.reader.base.tracking

import android.content.Context
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.FullRSS

/**
 * Hands each tracking event to every registered tracker.
 */
object TrackingUtilities {

    /**
     * Kept for the process's lifetime; a tracker added twice gets every event twice.
     */
    private val trackers = mutableListOf<AbstractTracker>()

    /**
     * The live list, not a copy; trackers added later show up in it.
     */
    fun getTrackers(): List<AbstractTracker> = trackers

    fun addTracker(tracker: AbstractTracker) {
        trackers.add(tracker)
    }

    /**
     * Trackers added after this call are not started by it.
     */
    fun startTracking(context: Context) {
        trackers.forEach { it.startTracking(context) }
    }

    fun stopTracking() {
        trackers.forEach { it.stopTracking() }
    }

    fun trackScreen(screenName: String) {
        trackers.forEach { it.trackScreenView(screenName) }
    }

    /**
     * Same as trackScreen.
     */
    fun trackScreenView(screenName: String) = trackScreen(screenName)

    fun trackArticleOpened(source: String?, catalog: Catalog?, article: Article, zoomMethod: AbstractTracker.ZoomMethod) {
        trackers.forEach { it.trackArticleOpened(source, catalog, article, zoomMethod) }
    }

    /** The article left the screen; nothing for no article. */
    fun trackArticleClosed(article: Article?) {
        // A null article reaches no tracker.
        article?.let { trackers.forEach { tracker -> tracker.trackArticleClosed(it) } }
    }

    fun trackShare(catalog: Catalog?, article: Article?, fullRss: FullRSS?, type: AbstractTracker.Type, target: AbstractTracker.SharingTarget) {
        trackers.forEach { it.trackShare(catalog, article, fullRss, type, target) }
    }

    /** A live feed item opened from a list. */
    fun trackLiveFeedItem(item: FullRSS) {
        // The same tracker call as trackRssItem, so both kinds of opening are reported alike.
        trackers.forEach { it.trackRssItem(item) }
    }

    /** A live feed item shown on its detail page. */
    fun trackRssItem(item: FullRSS) {
        trackers.forEach { it.trackRssItem(item) }
    }

    /** Measures how long the user engages with the screen shown; none is installed by default. */
    var engagementDurationHandler: EngagementDurationHandler? = null

    fun trackDeletedCatalog(catalog: Catalog, automatic: Boolean) {
        trackers.forEach { it.trackDeletedCatalog(catalog, automatic) }
    }

    fun updateLoginState() {
        trackers.forEach { it.updateLoginState() }
    }

    fun trackModuleAction(action: String, moduleType: String) {
        trackers.forEach { it.trackModuleAction(action, moduleType) }
    }
    fun trackSearch(catalog: Catalog?, query: String, action: AbstractTracker.Action, resultCount: Int) {
        trackers.forEach { it.trackSearch(catalog, query, action, resultCount) }
    }

    /** The user changed through a link's sign-in data. */
    fun trackUserChange() = updateLoginState()
}
