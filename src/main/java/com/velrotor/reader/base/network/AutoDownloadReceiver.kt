/*
 * When the broadcast comes, the receiver first gets its fields injected and returns at once if the
 * automatic download setting is off. Otherwise it moves the work to the IO dispatcher. There it
 * asks the kiosk repository for the newest issue of each title in UserConfig and keeps only issues
 * with no catalog row in the database. Each kept issue goes to AutoDownloadStarter with the
 * application context. goAsync keeps the broadcast pending until the coroutine ends.
 */
package com.velrotor.reader.base.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.UserConfig
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The automatic download, while its setting is on: the newest issue of each configured title that
 * is not on the device yet is downloaded through [AutoDownloadStarter.startDownload].
 */
class AutoDownloadReceiver : BroadcastReceiver() {

    /**
     * Lateinit and set by injectAutoDownloadReceiver at the top of onReceive, so reading it before
     * that throws.
     */
    @Inject lateinit var kioskRepository: KioskRepository
    @Inject lateinit var authenticateManager: AuthenticateManager

    @OptIn(DelicateCoroutinesApi::class)
    override fun onReceive(context: Context, intent: Intent) {
        (BroadcastReceiverComponentManager.generatedComponent(context) as AutoDownloadReceiver_GeneratedInjector)
            .injectAutoDownloadReceiver(this)
        if (!AppPrefs.get().isAutoDownloadEnabled()) return
        // After goAsync, the broadcast stays pending beyond onReceive's return; the finally below
        // releases it on every path, failure included.
        val result = goAsync()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A title whose request throws is logged and dropped, and so is a title with no
                // issues. An issue already stored, where getCatalog finds a row, is not downloaded
                // again.
                UserConfig.getTitles().mapNotNull { title ->
                    runCatching { kioskRepository.getProvisional(arrayOf(title)) }
                        .onFailure { Logging.log(this, "No issues of $title: $it") }
                        .getOrNull()?.provisionalItems?.firstOrNull()
                }.filter { DatabaseHelper.getInstance().getCatalog(it.customer, it.catalog) == null }
                    .forEach { AutoDownloadStarter.startDownload(authenticateManager, it, context.applicationContext) }
            } finally {
                result.finish()
            }
        }
    }
}
