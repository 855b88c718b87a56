/*
 * Keeps one periodic profanity-fetch job registered with WorkManager under the unique name
 * ProfanityFetch, matched to a feature gate and a configured interval. When the gate is off,
 * schedule cancels the job and saves -1. Otherwise it compares the interval saved in DorririxPrefs
 * with the current limit. Only when they differ does it cancel the job, enqueue a new one with a
 * ten-minute initial delay, and save the new interval. buildPeriodicRequest and buildConstraints
 * build the request that enqueueWork hands to WorkManager.
 */
package com.dorririx.homeImpl.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.settings.getLimitLong
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import java.util.concurrent.TimeUnit

object ProfanityWorkScheduler {

    private fun buildConstraints(): Constraints {
        return Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true).build()
    }

    /**
     * Build [PeriodicWorkRequest] for work manager to handle.
     */
    private fun buildPeriodicRequest(periodRequestIntervalDuration: Long, initialDelay: Long): PeriodicWorkRequest {
        return PeriodicWorkRequest.Builder(
            ProfanityDataFetchWorker::class.java, periodRequestIntervalDuration,
            TimeUnit.MILLISECONDS
        )
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .addTag("ProfanityFetch")
            .setConstraints(buildConstraints())
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES),
                TimeUnit.MILLISECONDS
            ).build()
    }

    private fun enqueueWork(context: Context, periodRequestIntervalDuration: Long, initialDelay: Long) {
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(
                "ProfanityFetch",
                ExistingPeriodicWorkPolicy.KEEP,
                buildPeriodicRequest(periodRequestIntervalDuration, initialDelay)
            )
    }

    fun schedule(context: Context) {
        val registry = FeatureRegistriesComponentHolder

        if (!registry.component.liveFeatureGates.workerFeature().isEnabled) {
            WorkManager.getInstance(context).cancelUniqueWork("ProfanityFetch")
            // Saving -1 marks that no job is scheduled, so the next enabled call always enqueues
            // afresh.
            DorririxPrefs.profanityRequestDuration = -1L
            return
        }
        val savedDuration = DorririxPrefs.profanityRequestDuration
        // For example, if the saved value is 86400000 and the limit is 43200000, they differ and
        // the job is replaced. Equal values keep the running job and its timing.
        if (savedDuration == -1L || savedDuration != registry.component.featureRegistry.getLimitLong()) {
            WorkManager.getInstance(context).cancelUniqueWork("ProfanityFetch")
            enqueueWork(context, registry.component.featureRegistry.getLimitLong(), TimeUnit.MINUTES.toMillis(10))
            DorririxPrefs.profanityRequestDuration = registry.component.featureRegistry.getLimitLong()
        }
        ProfanityDatabase.getDatabase(context)
    }
}
