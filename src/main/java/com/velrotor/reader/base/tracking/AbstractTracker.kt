package com.velrotor.reader.base.tracking

import android.content.Context
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.Section

/**
 * A tracking service; each one overrides the events it reports and ignores the rest.
 */
abstract class AbstractTracker {

    /** The tracker's class, as the version screen lists it. */
    open val trackerClassInformation: String get() = javaClass.name

    open fun startTracking(context: Context) {}

    open fun stopTracking() {}

    open fun enableTracking(enabled: Boolean) {}

    open fun trackScreenView(screenName: String) {}

    /**
     * trackingSource is non-null here; SpreadTrackerHelper passes an empty string for no source.
     */
    open fun trackPublicationOpening(catalog: Catalog?, trackingSource: String) {}

    open fun trackPage(catalog: Catalog?, section: Section?, pageIndex: Int) {}

    open fun trackPublicationClosing(catalog: Catalog) {}

    open fun trackArticleOpened(source: String?, catalog: Catalog?, article: Article, zoomMethod: ZoomMethod) {}

    open fun trackArticleClosed(article: Article) {}

    /**
     * The article and the feed item are both nullable; a tracker checks which one it got.
     */
    open fun trackShare(catalog: Catalog?, article: Article?, fullRss: FullRSS?, type: Type, target: SharingTarget) {}

    /** How an article was opened. */
    enum class ZoomMethod { Click }

    /** What was shared. */
    enum class Type { Article }

    /** Where it was shared to. */
    enum class SharingTarget { GooglePlus, Facebook, Twitter, LinkedIn, SMS, Mail, Unknown }

    /**
     * Called after a sign-in change, through updateLoginState and trackUserChange alike.
     */
    open fun updateLoginState() {}

    /** A stored issue deleted, [automatic] when the app deleted it by itself. */
    open fun trackDeletedCatalog(catalog: Catalog, automatic: Boolean) {}

    /**
     * Called both for a feed item opened from a list and one shown on its page; the tracker cannot
     * tell them apart.
     */
    open fun trackRssItem(item: FullRSS) {}
    open fun trackModuleAction(action: String, moduleType: String) {}

    /** A search for [query] in [catalog] (null: in the kiosk) that gave [resultCount] hits. */
    open fun trackSearch(catalog: Catalog?, query: String, action: Action, resultCount: Int) {}

    enum class Action { Current }
}
