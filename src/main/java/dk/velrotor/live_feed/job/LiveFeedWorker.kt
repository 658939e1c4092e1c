/*
 * Fetches a live feed in the background under WorkManager. The feed URL comes from the input data,
 * a repository call runs blocking on the IO dispatcher, and the returned items go into FeedCache
 * only when that call succeeds. The outcome is then reported as success or failure.
 */
package dk.velrotor.live_feed.job

import cache.FeedCache
import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import dk.velrotor.live_feed.LiveFeedRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class LiveFeedWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        Log.d("WORKER_RSS_FEED", "Worker start on doWork from LiveFeedWorker")

        val rssBlockServerCall = runBlocking(Dispatchers.IO) {
            val rssURL = inputData.getString("URL_LIVE_FEED_SELECTED") as String
            // Exceptions from the repository call are captured here, so they end in
            // Result.failure() instead of escaping doWork.
            runCatching {
                val liveFeedRepository = LiveFeedRepository()
                liveFeedRepository.getLiveFeedItems(rssURL)
            }
        }
        return if (rssBlockServerCall.isSuccess) {
            FeedCache.save(rssBlockServerCall.getOrThrow())
            Log.d("WORKER_RSS_FEED", "Result successfully fetched from LiveFeedWorker")
            Result.success()
        } else {
            Log.d("WORKER_RSS_FEED", "Result failed to be fetched from LiveFeedWorker")
            Result.failure()
        }
    }
}
