package com.velrotor.reader.base.network

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.util.concurrent.TimeUnit

/**
 * The periodic job of the automatic download of new issues, scheduled while the setting is on;
 * each run hands over to [AutoDownloadReceiver].
 */
class DownloadJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        sendBroadcast(Intent(this, AutoDownloadReceiver::class.java))
        // The work goes to the receiver, so the job counts as finished when this returns.
        return false
    }

    /**
     * A stopped run is not retried; the next period runs anyway.
     */
    override fun onStopJob(params: JobParameters?): Boolean = false

    companion object {
        private const val JOB_ID = 1001

        /** Schedules the job to run every few hours while a network is there. */
        @JvmStatic
        fun schedule(context: Context) {
            // One fixed JOB_ID, so scheduling again replaces the job and cancel finds it. Not
            // persisted, so after a reboot it stays off until scheduled again.
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, DownloadJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(TimeUnit.HOURS.toMillis(3))
                .setPersisted(false)
                .build()
            context.applicationContext.getSystemService(JobScheduler::class.java).schedule(job)
        }

        @JvmStatic
        fun cancel(context: Context) {
            context.applicationContext.getSystemService(JobScheduler::class.java).cancel(JOB_ID)
        }
    }
}
