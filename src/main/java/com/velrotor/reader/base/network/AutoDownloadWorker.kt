package com.velrotor.reader.base.network

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class AutoDownloadWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // With no item set, WorkManager is asked to retry later and no download is attempted.
        if (provisionalItem != null) {
            val downloadManager = DownloadManager()
            // The work waits for the authentication and the download to be started, so a failure
            // asks WorkManager to retry.
            val failed = runBlocking(Dispatchers.IO){
                try {
                    // Authentication is skipped when no manager has been set
                    authenticateManager?.authenticate(provisionalItem!!.customer, provisionalItem!!.catalog)
                    downloadManager.downloadProvisional(provisionalItem!!, true, true)
                    // Without download info for this customer and catalog, nothing was queued, so
                    // nothing is started and the work is retried.
                    val downloadInfo = downloadManager.getDownloadInfo(provisionalItem!!.customer, provisionalItem!!.catalog) ?: return@runBlocking true
                    downloadInfo.start(DownloadService.executor, authenticateManager)
                    false
                } catch (e: Exception) {
                    // Authentication failures get an extra tagged log line. Every exception is
                    // then logged with its message, or an empty string.
                    if (e is AuthenticationException) {
                        L.log("AutoDownloadWorker", "AuthenticationException: ${e.message}")
                    }
                    Logging.log(this, e.message ?: "")
                    true
                }
            }
            if (failed) return Result.retry()
        } else {
            return Result.retry()
        }
        return Result.success()
    }

    companion object {
        /**
         * These are shared by all worker instances and are read when the work runs.
         */
        var provisionalItem: ProvisionalItem? = null
        var authenticateManager: AuthenticateManager? = null
    }
}
