/*
 * Deletes downloaded issues that are marked for deletion or were published before the age limit
 * set in the settings; the class lock keeps two runs from overlapping.
 */
package com.velrotor.reader.base.utils

import android.content.Context
import com.velrotor.reader.Application
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadManager
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Deletes the downloaded issues older than the automatic deletion setting says (e.g.
 * "7 days", or Never), and those marked for deletion.
 */
class AutoDelete : Runnable {

    override fun run() {
        synchronized(AutoDelete::class.java) {
            // Reads the number before the first space, so "7 days" gives 7; with no leading number
            // there is no limit.
            val days = Application.getContext().getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)
                .getString("auto_delete", null)?.substringBefore(" ")?.toIntOrNull()
            // For 7 days this is now minus 604,800,000 ms, and issues published earlier are
            // deleted.
            val limit = days?.let { System.currentTimeMillis() - TimeUnit.DAYS.toMillis(it.toLong()) }
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val downloadManager = DownloadManager()
            for (catalog in DatabaseHelper.getDatabaseHelper().getCatalogs(null, null, "downloaded = 1")) {
                // An unmarked issue with a missing or unparsable date is kept.
                val published = catalog.published?.let { runCatching { format.parse(it) }.getOrNull() }
                if (catalog.isMarkedForDeletion() || (limit != null && published != null && published.time < limit)) {
                    downloadManager.deleteCatalog(catalog)
                }
            }
        }
    }
}
