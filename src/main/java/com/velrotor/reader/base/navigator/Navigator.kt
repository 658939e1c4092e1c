package com.velrotor.reader.base.navigator

import android.app.Activity
import android.content.Intent
import com.velrotor.reader.Application
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.base.utils.AppConfig
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Opens the app's screens from the activity in front.
 */
@Singleton
open class Navigator @Inject constructor() {

    private var activityReference = WeakReference<Activity>(null)

    var activity: Activity?
        get() = activityReference.get()
        set(value) {
            activityReference = WeakReference(value)
        }

    /** Opens the catalog screen with the extras of [intent]. */
    fun startCatalogActivity(intent: Intent) {
        start(intent.setClassName(Application.getContext(), SpreadActivity::class.java.name))
    }

    /** Opens the article [articleRefID] in the article reader. */
    fun openArticle(catalog: Catalog, articleRefID: String?, source: PublicationTrackingSource) {
        start(articleIntent(catalog, source).putExtra("extra_article_ref", articleRefID))
    }

    /** Opens the first article in the article reader. */
    fun openStartArticle(catalog: Catalog, source: PublicationTrackingSource) {
        start(articleIntent(catalog, source))
    }

    private fun articleIntent(catalog: Catalog, source: PublicationTrackingSource) = Intent()
        .setClassName(Application.getContext(), "com.velrotor.reader.ArticleContentActivity")
        .putExtra("extra_customer", catalog.customer)
        .putExtra("extra_folder", catalog.folder)
        .putExtra("extra_catalog_id", catalog.catalogId)
        .putExtra("publication_tracking_source", source.source)
        .putExtra("tracking_source", source.source)

    /** Opens a bookmarked article in the article reader, which swipes through [articles]. */
    fun navigateToArticle(article: Article, articles: List<Article>) {
        start(Intent().setClassName(Application.getContext(), "com.velrotor.reader.ArticleContentActivity")
            .putExtra("extra_customer", article.customer)
            .putExtra("extra_folder", article.folder)
            .putExtra("extra_catalog_id", article.catalogId)
            .putExtra("extra_article_ref", article.refID)
            .putExtra("extra_articles", ArrayList(articles))
            .putExtra("tracking_source", "Bookmarks")
            .putExtra("extra_bookmark", true))
    }

    /** Opens the kiosk tab, whose search module searches [query]; a [title] is handed on with it. */
    fun search(query: String, title: String?) {
        (activity as? BaseKtActivity)?.openTab("kiosk", listOfNotNull("query" to query, title?.let { "title" to it }).toMap())
    }

    /** Opens the tab the configuration gives the id [id]. */
    fun openView(id: Int) {
        AppConfig.getInstance().tabbarConfiguration.tabbarItems
            .firstOrNull { it.id?.toString()?.toDoubleOrNull()?.toInt() == id }?.type
            ?.let { (activity as? BaseKtActivity)?.openTab(it, emptyMap()) }
    }

    /** Starts from the screen in front, or as a new task when there is none. */
    private fun start(intent: Intent) {
        activity?.startActivity(intent)
            ?: Application.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens the episodes of the podcast. */
    fun openPodcast(id: String) {
        activity?.let { it.startActivity(Intent(it, PodcastOverviewActivity::class.java).putExtra(PodcastOverviewActivity.PODCAST_ID, id)) }
    }

    /** The podcast tab's toolbar action: opens the play queue. */
    fun openToolbarAction() {
        activity?.let { it.startActivity(Intent(it, AudioQueueActivity::class.java)) }
    }
}
