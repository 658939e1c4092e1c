/*
 * Tracks whether the network can be reached, using a shared flag that a background probe of a
 * fixed HTTPS endpoint updates at most once per five seconds. Callers ask isNetworkAvailable,
 * which may start a probe. markReachable and markUnreachable let other code set the flag directly,
 * and markUnreachable also starts a probe.
 */
package com.velrotor.reader.base.utils

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkMonitor {

    companion object {

        /**
         * Shared by every caller. verifyJob is non-null only while a probe runs, which is how
         * startVerification avoids launching a second one.
         */
        private var verifyJob: Job? = null
        private var lastVerifiedTime = 0L
        private var networkReachable = false

        fun markUnreachable() {
            networkReachable = false
            startVerification()
        }

        fun isNetworkAvailable(): Boolean {
            if (NetworksUtility.shouldTreatAsOffline()) {
                markUnreachable()
            }
            if (!networkReachable) {
                startVerification()
                // If lastVerifiedTime is still 0, as before any probe or markReachable, this gap
                // is huge, so the method answers true while the first probe runs.
                if (System.currentTimeMillis() - lastVerifiedTime > (30 * 1000)) {
                    return true
                }
            }
            return networkReachable
        }

        suspend fun fetchReachability(): Boolean {
            val request = Request.Builder().url("https://device.newsreader.example/reachable.txt").build()
            val timeout: Long = 5
            // A fresh client with no cache and a five-second limit on each phase, so a cached
            // response cannot count as reachable.
            val okHttpClient = OkHttpClient.Builder()
                    .cache(null)
                    .callTimeout(timeout, TimeUnit.SECONDS)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build()
            return try {
                okHttpClient.newCall(request).execute().use {
                    it.isSuccessful && it.body?.string() == "yes"
                }
            } catch (e: Throwable) {
                false
            }
        }

        fun markReachable() {
            networkReachable = true
            lastVerifiedTime = System.currentTimeMillis()
        }

        /**
         * Starts a background reachability check, unless one is already running
         * or the last check finished less than five seconds ago.
         */
        fun startVerification() {
            if (System.currentTimeMillis() - lastVerifiedTime > (5 * 1000) && verifyJob == null) {
                verifyJob = CoroutineScope(Dispatchers.IO).launch {
                    networkReachable = fetchReachability()
                    lastVerifiedTime = System.currentTimeMillis()
                    // Cleared last, so the next probe can start only after this result is stored.
                    verifyJob = null
                }
            }
        }

    }

}
