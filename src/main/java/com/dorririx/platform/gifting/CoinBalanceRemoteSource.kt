/*
 * Fetches the coin balance on the IO dispatcher and exposes whether a fetch is running. isLoading
 * is set before the GET and cleared on each exit: success, cancellation or any other failure.
 */
package com.dorririx.platform.gifting

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object CoinBalanceRemoteSource {
    var isLoading = false
        private set

    private val crashReportingManager by lazy {
        // Resolved on first use, so componentFlow must already be set by then, or the !! throws.
        PlatformComponentHolder.componentFlow!!.invoke().crashReportingManager()
    }
    /**
     * Returns the amount, or null when it is missing or the request throws; exceptions other
     * than cancellation are reported, not rethrown.
     */
    suspend fun fetchBalance(): Long? {
        return withContext(Dispatchers.IO) {
            try {
                isLoading = true

                val balanceResponse = BaseRemoteDataSource.asyncGET(
                    "/live/gratification/v1/balance",
                    BalanceResponse::class
                )

                isLoading = false
                balanceResponse.balance?.amount
            } catch (e: CancellationException) {
                isLoading = false
                throw e
            } catch (e: Exception) {
                isLoading = false
                crashReportingManager.logException(e)
                null
            }
        }
    }
}
