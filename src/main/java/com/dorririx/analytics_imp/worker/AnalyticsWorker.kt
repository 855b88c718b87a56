/*
 * Performs one analytics upload attempt on the IO dispatcher, reports the outcome to an optional
 * watcher, and asks WorkManager to retry on failure.
 */
package com.dorririx.analytics_imp.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnalyticsWorker(ctx: Context, private val workerParameters: WorkerParameters) : CoroutineWorker(ctx, workerParameters) {

    private val emitterLazy = lazy { AnalyticsComponentHolder.analyticsComponent.analyticsEmitter }
    private val emitter by emitterLazy

    /**
     * Resolved on first use inside doWork, so the !! throws there if dependenciesProvider is still
     * null.
     */
    private val analyticsWatcherLazy = lazy { AnalyticsComponentHolder.dependenciesProvider!!().analyticsWatcher }
    private val analyticsWatcher by analyticsWatcherLazy

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // Takes the second tag in the set's iteration order, or an empty label when there are
            // fewer than two tags.
            val tag = workerParameters.tags.elementAtOrNull(1) ?: ""
            analyticsWatcher?.onEvent(tag)
            // A false result returns retry, which WorkManager reschedules with backoff.
            if(emitter.uploadBatches(5)) {
                analyticsWatcher?.logEvent(tag,"Success")
                Result.success()
            } else {
                analyticsWatcher?.logEvent(tag,"Failure")
                Result.retry()
            }
        }
    }
}
