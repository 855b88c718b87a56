/*
 * Reads and writes stored free-watch time and purchase records per stream id, running every call
 * on the IO dispatcher so database work leaves the caller's thread. Both DAOs come lazily from the
 * platform component on first use, so it must be ready before any method runs.
 */
package com.dorririx.platform.live.paywall.domain

import dao.FreeWatchTimeHistoryDao
import dao.TransactionHistoryDao
import com.dorririx.platform.base.extentions.toCount
import util.toLongOrZero
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaywallUseCase {
    private val paywallTransactionHistoryDao : TransactionHistoryDao by lazy { PlatformComponentHolder.getPlatform().transactionHistoryDao() }
    private val paywallFreeWatchTimeHistoryDao : FreeWatchTimeHistoryDao by lazy { PlatformComponentHolder.getPlatform().freeWatchTimeHistoryDao() }

    suspend fun getFreeWatchTimeLeft(stid: String?): Long {
        return withContext(Dispatchers.IO) {
            // A null id returns 0 with no database read.
            if (stid != null) paywallFreeWatchTimeHistoryDao.getTimeLeft(stid).toLongOrZero() else 0L
        }
    }

    suspend fun isPurchased(stid: String): Boolean {
        return withContext(Dispatchers.IO) {
             // Any count above zero counts as purchased.
             paywallTransactionHistoryDao.getPurchaseCount(stid).toCount() > 0
        }
    }


    suspend fun updateFreeWatchTimeLeft(stid: String?, timeLeft: Long?) {
        return withContext(Dispatchers.IO) {
            // A null id or time skips the write without error.
            if(stid == null || timeLeft == null) return@withContext
            paywallFreeWatchTimeHistoryDao.updateTimeLeft(stid, timeLeft)
        }
    }

    // Yields null when no stream id is given
    suspend fun updatePurchase(stid: String?): Unit? {
        return withContext(Dispatchers.IO) {
            if(stid == null) return@withContext null
            paywallTransactionHistoryDao.insertPurchase(stid)
        }
    }
}
