package cache

import com.velrotor.reader.base.model.FullRSS

/**
 * The live feed items last fetched in the background, kept for the screens that show the feed.
 */
object FeedCache {

    fun save(items: List<FullRSS>) {
        FeedCacheStore.put(items)
    }

    object FeedCacheStore {
        /**
         * Volatile, so a list saved on a background thread is seen by readers on other threads.
         */
        @Volatile
        private var items: List<FullRSS> = emptyList()

        fun put(newItems: List<FullRSS>) {
            // A copy, so later changes to the caller's list do not alter the cache.
            items = ArrayList(newItems)
        }

        fun getItems(): List<FullRSS> = items

        fun clear() {
            items = emptyList()
        }
    }
}
