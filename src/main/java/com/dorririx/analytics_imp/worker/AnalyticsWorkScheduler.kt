/*
 * Schedules background analytics uploads through WorkManager with the injected worker class, and
 * does nothing unless the config's isLive flag is set. start enqueues a single run that needs a
 * network connection, and stop enqueues a repeating run with the same constraint. Both take their
 * linear retry backoff from positionMillis.
 */
package com.dorririx.analytics_imp.worker

import analytics.core.SessionControl
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.state3.MediaSnapshot
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

class AnalyticsWorkScheduler(
    private val context: Context,
    private val analyticsFeatureConfig: MediaSnapshot,
    private val workerClass: KClass<out ListenableWorker>
) : SessionControl {
    override fun start() {
        // When isLive is false nothing is enqueued, and work that is already scheduled is left as
        // it is.
        if (!analyticsFeatureConfig.isLive) return

        val constraintBuilder = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
        val constraints = constraintBuilder.build()
        // Linear backoff grows by positionMillis with each attempt: 30000 gives retries about 30
        // s, 60 s and 90 s later.
        val workRequest =
            OneTimeWorkRequest.Builder(workerClass.java)
                .setConstraints(constraints)
                .addTag("AnalyticsSingleWorker")
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    analyticsFeatureConfig.positionMillis,
                    TimeUnit.MILLISECONDS
                )
                .build()

        // REPLACE cancels a still-pending run with the same name, so repeated start calls leave at
        // most one run queued.
        WorkManager.getInstance(context)
            .enqueueUniqueWork("AnalyticsSingleWorker", ExistingWorkPolicy.REPLACE, workRequest)
    }

    override fun stop() {
        if (!analyticsFeatureConfig.isLive) return
        val constraintBuilder = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
        val constraints = constraintBuilder.build()
        val intervalUnit = TimeUnit.MILLISECONDS
        // durationMillis is both the repeat interval and the initial delay, so the first run waits
        // one full interval; WorkManager raises intervals below its 15-minute minimum.
        val workRequest =
            PeriodicWorkRequest.Builder(
                workerClass.java,
                analyticsFeatureConfig.durationMillis,
                intervalUnit
            )
                .setConstraints(constraints)
                .setInitialDelay(
                    analyticsFeatureConfig.durationMillis,
                    intervalUnit
                )
                .addTag("AnalyticsRepeatWorker")
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    analyticsFeatureConfig.positionMillis,
                    intervalUnit
                )
                .build()

        // KEEP ignores this request while periodic work with this name already exists, so a
        // changed durationMillis does not replace it.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(
                "AnalyticsRepeatWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
    }
}
