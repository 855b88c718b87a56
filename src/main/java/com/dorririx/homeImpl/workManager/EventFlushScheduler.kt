/*
 * Registers one hourly background job that runs EventFlushWorker only while the device has a
 * network connection. A process-wide singleton, obtained through getInstance2, holds the
 * WorkManager for the context passed on the first call, and later contexts are ignored.
 */
package com.dorririx.homeImpl.workManager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class EventFlushScheduler private constructor(applicationContext: Context) {

    private val workManager = WorkManager.getInstance(applicationContext)

    fun scheduleEventFlush() {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val work = PeriodicWorkRequest.Builder(EventFlushWorker::class.java,
                1,
                TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag("EVENT_FLUSH_DATA")
                .build()

        // With KEEP, a repeat call while work under this name exists keeps the existing schedule
        // and drops the new request, so calling this on every launch does not reset the hourly
        // period.
        workManager.enqueueUniquePeriodicWork(
                "EVENT_FLUSH_WORKER",
                ExistingPeriodicWorkPolicy.KEEP,
                work
        )
    }

    companion object {
        @Volatile private var instance: EventFlushScheduler? = null

        fun getInstance2(applicationContext: Context): EventFlushScheduler {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(EventFlushScheduler::class.java) {
                instance ?: EventFlushScheduler(applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
