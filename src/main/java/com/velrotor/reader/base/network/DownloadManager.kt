package com.velrotor.reader.base.network

import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.storage.Storage
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads issues. Queuing one fetches its description and stores it with the row at
 * once; starting it fetches the pages on [DownloadService.executor]. Every instance sees the same
 * downloads.
 */
class DownloadManager {

    fun getDownloadInfo(customer: String, catalog: Int): DownloadInfo? = downloads[key(customer, catalog)]

    fun isDownloading(item: ProvisionalItem): Boolean = getDownloadInfo(item.customer, item.catalog)?.isActive() == true

    fun isDownloading(): Boolean = downloads.values.any { it.isActive() }

    fun getDownloadCompleteAction(): String = DownloadInfo.DOWNLOAD_COMPLETE

    /** Removes the files and its row; false when either could not be removed. */
    fun deleteCatalog(catalog: Catalog): Boolean {
        downloads.remove(key(catalog.customer, catalog.catalogId))
        val files = catalog.folder?.let { Storage.getInstance().getFile(it).deleteRecursively() } ?: true
        return DatabaseHelper.getInstance().deleteCatalog(catalog) && files
    }

    /**
     * Queues the issue: its description is fetched and stored with its row. False when the
     * server has no such issue or cannot be reached. [automatic] tells a download the user did
     * not ask for; with [notify] its completion is broadcast.
     */
    fun downloadProvisional(item: ProvisionalItem, automatic: Boolean, notify: Boolean): Boolean {
        val url = URLHelper.builder(Replace.`in`(R.string.url_catalog))
            .replace("CUSTOMER", item.customer).replace("CATALOG", item.catalog.toString()).build().toString()
        val catalog = Catalog(item.customer, item.catalog, item.title, item.publicationDate,
            item.catalog.toString(), item.spreadVersion)
        try {
            val description = URLHelper.getResponse(url).use { it.body!!.string() }
            catalog.pages = JSONObject(description).getJSONArray("pages").length()
            Storage.getInstance().getFile(catalog.folder!!).apply { mkdirs() }
                .resolve(DownloadInfo.DESCRIPTION).writeText(description)
        } catch (e: IOException) {
            Logging.warn(this, "Cannot queue ${item.customer}/${item.catalog}: ${e.message}")
            return false
        } catch (e: JSONException) {
            Logging.warn(this, "Cannot queue ${item.customer}/${item.catalog}: ${e.message}")
            return false
        }
        DatabaseHelper.getInstance().saveCatalog(catalog)
        downloads[key(item.customer, item.catalog)] = DownloadInfo(catalog, notify)
        return true
    }

    /** Queues the issue and starts fetching its pages. */
    fun download(item: ProvisionalItem, automatic: Boolean, notify: Boolean): Boolean =
        downloadProvisional(item, automatic, notify).also { if (it) startPending(null) }

    /** Downloads an issue that replaces stored ones; [replace] tells the old ones are to go. */
    fun downloadReplacement(item: ProvisionalItem, automatic: Boolean, notify: Boolean, replace: Boolean): Boolean =
        download(item, automatic, notify)

    /** Downloads a stored issue again. */
    fun downloadCatalog(catalog: Catalog): Boolean = download(
        ProvisionalItem(catalog.customer, catalog.catalogId, publicationDate = catalog.published.orEmpty(),
            title = catalog.title.orEmpty(), spreadVersion = catalog.spreadVersion), false, true
    )

    /** Starts the queued downloads that have not started. */
    fun startPending(authenticateManager: AuthenticateManager?) {
        downloads.values.forEach { it.start(DownloadService.executor, authenticateManager) }
    }

    private fun key(customer: String, catalog: Int) = "$customer/$catalog"

    private companion object {
        val downloads = ConcurrentHashMap<String, DownloadInfo>()
    }
}
