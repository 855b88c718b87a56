package com.dorririx.core.appInit

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import java.util.concurrent.TimeUnit

object AppInitScheduler {

    fun schedulePeriodic(applicationContext: Context) {
        val appInitWorkerFeatReg = FeatureRegistriesComponentHolder.getComponent().appInitWorkerFeatures
        if(!appInitWorkerFeatReg.appInitWorkManager.isEnabled){
            return
        }

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The repeat interval and the initial delay both use repeatDelay, in milliseconds. For
        // example, 3,600,000 runs first an hour after enqueue, then hourly. WorkManager raises
        // intervals below its 15-minute minimum.
        val periodicWoker = PeriodicWorkRequest.Builder(InitApiWorker::class.java,
            appInitWorkerFeatReg.repeatDelay.getLong()
            ,TimeUnit.MILLISECONDS)
            .setInitialDelay(
                appInitWorkerFeatReg.repeatDelay.getLong(),
                TimeUnit.MILLISECONDS
            )
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                appInitWorkerFeatReg.retryDelay.getLong(),
                TimeUnit.MILLISECONDS
            )
            .addTag("INIT_PERIODIC_API_CALL")
            .build()

        // KEEP ignores this request while work under this name exists, so a changed repeatDelay
        // applies only after that work is cancelled.
        WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
            "INIT_API_PERIODIC_WORKER",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicWoker)
    }

    fun scheduleOneTime(applicationContext: Context, gpid: String?) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val appInitWorkerFeatReg = FeatureRegistriesComponentHolder.getComponent().appInitWorkerFeatures


        // LINEAR backoff grows by retryDelay per attempt: 30,000 gives waits of 30 s, 60 s, 90 s.
        val periodicWoker = OneTimeWorkRequest.Builder(InitApiWorker::class.java)
            .setConstraints(constraints)
            .addTag("INIT_ONE_TIME_API_CALL")
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                appInitWorkerFeatReg.retryDelay.getLong(),
                TimeUnit.MILLISECONDS
            )

        // A null gpid is stored as a missing value, and the worker reads it back as null.
        val data = Data.Builder()
            .putString("gpid", gpid)
            .build()
        val workerReq = periodicWoker.setInputData(data).build()

        // REPLACE cancels any pending or running one-time call, so the newest gpid wins.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork(
            "INIT_ONE_TIME_API_CALL",
            ExistingWorkPolicy.REPLACE,
            workerReq)
    }

    fun cancelByTag(applicationContext: Context, tagName: String){
        WorkManager.getInstance(applicationContext).cancelAllWorkByTag(tagName)
    }
}
