/*
 * Queues media caching and reports whether anything was cached. isEligible sends the auth headers
 * through the repository, turns the returned non-null URLs into cache requests for the player
 * cache, and then polls within a time limit until the cache reports that it is enabled. Afterwards
 * it evicts those same URLs. Pending downloads are cancelled before any new requests are queued.
 */
package com.dorririx.lib_buzz_imp

import buzz.api.FeatureEligibility
import com.melravo.playercore.api.caching.CacheRequest
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFirstResponseRepository
import io.BuzzTrendFeedInitData
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import app.feed.logging.FeedCacheLogger
import playercache.PlayerCache

class FeedWorkCachingJobImp(
    buzzFirstResponseRepository: BuzzFirstResponseRepository,
    feedCachingManager: PlayerCache,
    feedCachingLogger: FeedCacheLogger
) : FeatureEligibility {
    private val repository = buzzFirstResponseRepository
    private val cachingManager = feedCachingManager
    private val cachingLogger = feedCachingLogger
    private val timeout = 120_000L
    private val checkInterval = 500L
    private val startDelay = 1_000L

    override suspend fun isEligible(): Boolean {
        val initData = BuzzTrendFeedInitData(
            headers = AuthTokenManager.getHeaders()
        )

        cachingManager.cancelDownloads()

        // A null result skips caching entirely, and null entries are dropped. Each URL gets its
        // TTL from a newly created platform.
        val cached = repository.cacheResponse(initData)?.mapNotNull { url ->
            url?.let { CacheRequest(url, BuzzPlatformFactory.createPlatform().getNetworkCacheTtl()) }
        }

        if (cached != null) {
            cachingManager.cacheAll(cached)
        }

        // The limit is 120000 ms, with a 1000 ms start delay and 500 ms polls. When the limit
        // expires, the pending delay throws an exception, and the catch logs it as a failure.
        withTimeout(timeout) {
            try {
                cachingLogger.logCachingJobStarted()

                delay(startDelay)
                while (!cachingManager.isEnabled()){
                    cachingLogger.logCachingJobRunning()

                    delay(checkInterval)
                }
            }catch (e: Exception){
                cachingLogger.logCachingJobFailed(e)
            }finally {
                // This runs on success, failure or timeout, and removes every URL queued above.
                cached?.forEach { cachingManager.removeFromCache(it.url) }
                cachingLogger.logCachingJobFinished()
            }
        }

        // Returns true only when at least one request was built. A null or empty list gives false,
        // even though the wait still ran.
        return !cached.isNullOrEmpty()
    }
}
