/*
 * Reports LinkPulse hits for publication openings and page views. Each event starts two requests,
 * each on a new thread: an mbl request carrying a new-session flag, and a p request carrying the
 * page number, type and publication date. The key, domain, server, user name and device type are
 * read once when the object is initialised. The session state lives in a timestamp persisted
 * through LinkPulsePref.
 */
package com.velrotor.areader.linkpulse

import androidx.annotation.Keep
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.sendRequest
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.linkpulse.R
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

@Keep
object LinkPulseTracker : AbstractTracker() {

    /**
     * Returns the object itself, giving Java callers a static accessor.
     */
    @JvmStatic
    val instance: LinkPulseTracker by lazy {
        LinkPulseTracker
    }

    private val linkPulsePreferences = LinkPulsePref.create()

    private val user: String = UserPreferences.get().username ?: ""
    private val deviceType: String = if (Screen.deviceType() == Screen.DeviceTypes.TABLET) {
        "eavis_tablet_android"
    } else {
        "eavis_mobile_android"
    }

    private val customDomain = ContextHolder.get().resources.getString(R.string.linkpulse_domain)
    private val customKey = ContextHolder.get().resources.getString(R.string.linkpulse_key)
    private val trackerServer = ContextHolder.get().resources.getString(R.string.linkpulse_server)

    /**
     * A blank key only logs a warning; requests are still sent with an empty i parameter.
     */
    init {
        if (customKey.isBlank()) {
            Logging.warning(this, "Linkpulse WARNING: Linkpulse enabled, but no key is defined")
        }
    }

    override fun trackPublicationOpening(
        catalog: Catalog?,
        trackingSource: String
    ) {
        val page = "https://eavis.$customDomain"

        val now = Instant.now()
        val nsTimestampString = linkPulsePreferences.sessionTimeStamp

        // A missing or blank stored value means there is no earlier session. Instant.parse reads
        // the ISO-8601 form written by Instant.toString below. For example, a stamp of 10:00 with
        // now at 10:29 continues the session, while now at 10:30 starts a new one.
        val nsTimestamp =
                if (nsTimestampString.isNullOrBlank()) null
                else Instant.parse(nsTimestampString)

        // Sessions are tracked in 30 minute windows
        val newSession = nsTimestamp == null || !now.minus(30, ChronoUnit.MINUTES).isBefore(nsTimestamp)

        // Update session store with current timestamp
        linkPulsePreferences.sessionTimeStamp = now.toString()

        performMBLRequest(page, newSession)
        // The opening is reported as page 1 of type frontpage; trackPage always sends ns=0.
        performPRequest(page, 1, catalog?.trackingName ?: "", "frontpage")
    }

    override fun trackPage(catalog: Catalog?, section: Section?, pageIndex: Int) {
        val page = "https://eavis.$customDomain/page/$pageIndex"
        performMBLRequest(page)
        performPRequest(page, pageIndex, catalog?.trackingName ?: "", "page")
    }

    private fun performMBLRequest(url: String, newSession: Boolean = false) {
        val nsValue = if (newSession) "1" else "0"
        val requestParams = "i=$customKey&p=$url&c=$deviceType&u=$user&ns=$nsValue"
        val trackerURL = "$trackerServer/mbl?$requestParams"
        val thread = Thread { OkHttpFactory.getClient().sendRequest(trackerURL, false) }
        thread.start()
    }

    private fun performPRequest(pageUrl: String, titleNumber: Int, publicationDate: String, type: String) {
        // mp appends a midnight UTC time to the catalog's tracking name; with no catalog it is
        // just "T00:00:00+00:00".
        val requestParams = "i=$customKey&p=$pageUrl&mt=Page $titleNumber&c=$deviceType&t=$type&mp=${publicationDate}T00:00:00+00:00"
        val trackerURL = "$trackerServer/p?$requestParams"
        val thread = Thread { OkHttpFactory.getClient().sendRequest(trackerURL, false) }
        thread.start()
    }
}
