/*
 * Reads and increments a per-id watch count through the watch-history DAO on the IO dispatcher, so
 * callers can cap how many times a trailer is shown.
 */
package com.dorririx.platform.live.trailer.data

import com.dorririx.platform.base.extentions.toCount
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import watchhistory.WatchHistoryDao

class TrailerWatchHistoryUseCase {

    private val watchHistoryDao: WatchHistoryDao by lazy {
        PlatformComponentHolder.getComponent().watchHistoryDao()
    }

    suspend fun canShowTrailer(id: String?, maxShowCount: Int): Boolean  = withContext(Dispatchers.IO) {
        // With maxShowCount 3, stored counts 0 to 2 allow the trailer and 3 or more do not.
        watchHistoryDao.watchCount(id).toCount() < maxShowCount
    }

    suspend fun incrementWatchCount(id: String?) {
        withContext(Dispatchers.IO) {
            // A null id skips the write, so its count never grows.
            if (id != null) {
                watchHistoryDao.incrementWatchCount(id)
            }
        }
    }
}
