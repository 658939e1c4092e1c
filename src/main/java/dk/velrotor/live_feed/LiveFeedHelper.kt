/*
 * Routes a tap on a live feed item either to its web link or to a detail screen, using feature
 * flags from the shared app resources. handleItemClick chooses the path, and validateLiveFeedItem
 * waits for user validation before calling it with validated set to true. Activities are started
 * from the context held by ContextHolder, with the new-task flag on each intent.
 */
package dk.velrotor.live_feed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity
import java.io.Serializable

class LiveFeedHelper(private val interaction: LiveFeedInteraction?, private val authenticateManager: AuthenticateManager) {

    /**
     * This is resolved once, when the helper is built; both feature flags are read again on each
     * click.
     */
    private val appResources: AppResources = ContextHolder.getInstance().appResources

    interface LiveFeedInteraction {
        fun onPositionSelected(position: Int)
    }

    /**
     * The detail activity receives the tapped item's guid, its position and the whole list, so it
     * can page through the items.
     */
    private fun openLiveFeedDetail(rss: FullRSS, position: Int, shouldValidate: Boolean, trackingSource: String, liveFeedItems: List<FullRSS>) {
        val intent = Intent(ContextHolder.getInstance().context, LiveFeedDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("tracking_source", trackingSource)
        intent.putExtra("extra_rss_guid", rss.guid)
        // The cast throws unless the list's runtime class is Serializable.
        intent.putExtra("extra_rss_list", liveFeedItems as Serializable)
        intent.putExtra("position_livefeed_clicked", position)
        intent.putExtra("livefeed_should_validate", shouldValidate)
        ContextHolder.getInstance().context.startActivity(intent)
    }

    fun handleItemClick(item: FullRSS, position: Int, openItemsExternally: Boolean, validated: Boolean, trackingSource: String, liveFeedItems: List<FullRSS>, pagerOpen: Boolean = false) {
        if ((appResources.getBoolean(LiveFeedFeature.openItemLinks) || openItemsExternally) && URLHelper.isValidUrl(item.link)) {
            // Open the item's link in a custom tab or an external browser
            try {
                TrackingUtilities.trackLiveFeedItem(item)
                // For example, with openItemLinks on and openItemsExternally false, the link opens
                // in a custom tab; with openItemsExternally true and forceCustomTabs off, it goes
                // to a browser intent.
                if (appResources.getBoolean(LiveFeedFeature.forceCustomTabs) || !openItemsExternally) {
                    CustomTabsIntent.Builder().build().apply {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        launchUrl(ContextHolder.getInstance().context, Uri.parse(item.link))
                    }
                } else {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    browserIntent.data = Uri.parse(item.link)
                    ContextHolder.getInstance().context.startActivity(browserIntent)
                }
            } catch (e: ActivityNotFoundException) {
                // If no app can handle the link, the detail screen opens instead, and the item is
                // still marked read below.
                openLiveFeedDetail(item, position, validated, trackingSource, liveFeedItems)
            }

            item.markAsRead()
        } else {
            // When a pager is already showing, no new detail activity is started; the pager is
            // moved to the item instead.
            if (!pagerOpen) {
                openLiveFeedDetail(item, position, validated, trackingSource, liveFeedItems)
            }
        }
        if (pagerOpen) {
            interaction?.onPositionSelected(position)
        }
    }

    suspend fun validateLiveFeedItem(item: FullRSS, position: Int, openItemsExternally: Boolean, trackingSource: String, liveFeedItems: List<FullRSS>, pagerOpen: Boolean = false) {
        // Any exception from validation is logged and ends the call, so the item is not opened.
        try {
            authenticateManager.validateUser(ValidationSource.LiveNews.value)
        } catch (e: Exception) {
            Logging.error(this, "Validate user failed on rssCardHelper click", e)
            return
        }
        try {
            handleItemClick(item, position, openItemsExternally, true, trackingSource, liveFeedItems, pagerOpen)
        } catch (e: Exception) {
            Logging.error(this, "Validate user failed on rssCardHelper click", e)
        }
    }
}
