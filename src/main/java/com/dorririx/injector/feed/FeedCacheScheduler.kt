/*
 * Enqueues a network-bound background job that runs FeedCacheWorker each time the navigator event
 * fires, but only while the feed caching gate is enabled. Every event submits a fresh request
 * under one unique name.
 */
package com.dorririx.injector.feed

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.dorririx.core.listeners.NavigatorListener
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import java.util.concurrent.TimeUnit

class FeedCacheScheduler(private val context: Context) : NavigatorListener {

    override fun onEvent() {
        // Returns before touching WorkManager when the gate is off, so nothing is enqueued or
        // replaced.
        if(FeatureRegistriesComponentHolder.component.gatingFeatures.feedCachingEnable.isEnabled.not()) {
            return
        }

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = OneTimeWorkRequestBuilder<FeedCacheWorker>()
            .setConstraints(constraints)
            .addTag("FeedSingleWorker")
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                1,
                TimeUnit.HOURS
            )
            .build()

        // REPLACE cancels any pending or running job with this name, so repeated events restart
        // the work instead of stacking copies.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                "FeedSingleWorker", /** this name should be unique*/
                ExistingWorkPolicy.REPLACE, /** this will replace any existing worker with same name*/
                workRequest
            )
    }
}
