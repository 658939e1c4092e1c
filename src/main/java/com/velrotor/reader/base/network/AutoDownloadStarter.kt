/*
 * Starts an auto download of a provisional item on an IO coroutine: it authenticates for the
 * item's customer and catalog, has a new DownloadManager queue the item, and only when that
 * reports a start does it also queue the stored catalogs the item replaces and start
 * DownloadService under a wake lock. Any exception in these steps is logged and not rethrown.
 */
package com.velrotor.reader.base.network

import android.content.Context
import android.content.Intent

import androidx.legacy.content.WakefulBroadcastReceiver

import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.Logging

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AutoDownloadStarter {
    companion object {

        // Queues every stored catalog that the provisional item replaces
        private fun queueReplacements(item: ProvisionalItem, manager: DownloadManager) {
            item.replaceList?.forEach { (customer, catalogId) ->
                val catalog = DatabaseHelper.getInstance().getCatalog(customer, catalogId)
                // A null replace list queues nothing, and pairs with no stored catalog are
                // skipped.
                if (catalog != null) {
                    manager.downloadCatalog(catalog)
                }
            }
        }

        fun startDownload(authenticateManager: AuthenticateManager, provisionalItem: ProvisionalItem, context: Context) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Authentication runs first, so if it throws, nothing is queued or scheduled.
                    authenticateManager.authenticate(provisionalItem.customer, provisionalItem.catalog)
                    Logging.log(this, "Starting auto download of provisional $provisionalItem")
                    val manager = DownloadManager()
                    val started = manager.downloadProvisional(provisionalItem, true, true)
                    if (started && provisionalItem.canThisReplaceAnExistingCatalog) {
                        queueReplacements(provisionalItem, manager)
                    }
                    if (started) {
                        val intent = Intent(context, DownloadService::class.java)
                        WakefulBroadcastReceiver.startWakefulService(context, intent)
                    }
                    // Scheduling happens even when nothing was started.
                    DownloadJobService.schedule(context)
                } catch (e: Exception) {
                    Logging.log(this, "Auto download failed $e")
                }
            }
        }
    }
}
