/*
 * Runs the job that FeedCacheScheduler enqueues, resolving an eligibility check from a Koin scope
 * and reporting its outcome as the job result.
 */
package com.dorririx.injector.feed

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import buzz.api.FeatureEligibility
import com.dorririx.lib_buzz_api.scope.BuzzFeedCacheScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope

class FeedCacheWorker(
    ctx: Context,
    params: WorkerParameters
) : CoroutineWorker(ctx, params), KoinScopeComponent {

    // Dependencies of this worker are resolved from the feed cache scope
    override val scope: Scope by lazy {
        // This lazy lookup fetches the scope holder on the first read of an injected dependency.
        getKoin().get<BuzzFeedCacheScope>().scope
    }

    private val cacheLoader by inject<FeatureEligibility>()

    override suspend fun doWork(): Result =
        withContext(Dispatchers.IO) {
            // An ineligible result ends as failure, not retry, so WorkManager does not reschedule
            // it.
            if (cacheLoader.isEligible()){
                Result.success()
            } else {
                Result.failure()
            }
        }
}
