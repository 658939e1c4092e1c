/*
 * Each start command builds a DownloadManager, whose shared download map lets startPending begin
 * every queued download not yet started. The downloads run on this single-thread executor. If the
 * intent came through a WakefulBroadcastReceiver, its wake lock is released. Then the service
 * stops itself for that start id.
 */
package com.velrotor.reader.base.network

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.legacy.content.WakefulBroadcastReceiver
import com.velrotor.reader.Application
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Starts the queued downloads; their pages are fetched one issue at a time on [executor].
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DownloadManager().startPending((application as Application).authenticateManager)
        intent?.let { WakefulBroadcastReceiver.completeWakefulIntent(it) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        @JvmStatic
        val executor: Executor = Executors.newSingleThreadExecutor()
    }
}
