package com.velrotor.reader.base.network

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.Application
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.storage.Storage
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

/**
 * A queued download of an issue's pages; [status] counts as the platform's download codes do:
 * pending, running, done, failed.
 */
class DownloadInfo(private val catalog: Catalog, private val notify: Boolean) {

    @Volatile
    var status: Int = STATUS_PENDING
        private set

    private var started = false

    fun isActive(): Boolean = status == STATUS_PENDING || status == STATUS_RUNNING

    /**
     * Fetches the pages on [executor], once; the user has been authenticated for the issue
     * before it was queued.
     */
    @Synchronized
    fun start(executor: Executor, authenticateManager: AuthenticateManager?) {
        if (started) return
        started = true
        executor.execute { run() }
    }

    private fun run() {
        status = STATUS_RUNNING
        val folder = Storage.getInstance().getFile(catalog.folder!!)
        val total = catalog.pages
        try {
            val pages = JSONObject(File(folder, DESCRIPTION).readText()).getJSONArray("pages")
            for (i in 0 until total) {
                URLHelper.getResponse(pages.getJSONObject(i).getString("url")).use { response ->
                    File(folder, "page_${i + 1}.png").outputStream().use { response.body!!.byteStream().copyTo(it) }
                }
                broadcast(Intent(PAGE_DOWNLOADED).putExtra("pages_downloaded", i + 1).putExtra("pages_total", total)
                    .putExtra("success", true))
            }
            // The article reader shows the articles in the customer's article template.
            URLHelper.getResponse(URLHelper.builder(Replace.`in`(R.string.url_article_template)).replace("CUSTOMER", catalog.customer).build().toString()).use { response ->
                Storage.getInstance().getFile("templates_${catalog.customer}_${catalog.folder}.html").apply { parentFile?.mkdirs() }
                    .outputStream().use { response.body!!.byteStream().copyTo(it) }
            }
            catalog.downloaded = true
            DatabaseHelper.getInstance().saveCatalog(catalog)
            status = STATUS_SUCCESS
        } catch (e: IOException) {
            Logging.warn(this, "Download of ${catalog.customer}/${catalog.catalogId} failed: ${e.message}")
            status = STATUS_FAILED
        }
        if (notify) broadcast(Intent(DOWNLOAD_COMPLETE).putExtra("success", status == STATUS_SUCCESS))
    }

    private fun broadcast(intent: Intent) {
        intent.putExtra("customer", catalog.customer).putExtra("catalog", catalog.catalogId)
        LocalBroadcastManager.getInstance(Application.getContext()).sendBroadcast(intent)
    }

    companion object {
        const val STATUS_PENDING = 190
        const val STATUS_RUNNING = 192
        const val STATUS_SUCCESS = 200
        const val STATUS_FAILED = 491
        const val DOWNLOAD_COMPLETE = "com.velrotor.reader.action.DOWNLOAD_COMPLETE"
        const val PAGE_DOWNLOADED = "com.velrotor.reader.action.PAGE_DOWNLOADED"
        const val DESCRIPTION = "catalog.json"
    }
}
