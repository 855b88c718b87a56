package com.dorririx.platform.live.replay.workerManager

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Schedules the upload of the replay likes stored while watching (ReplayLikeFlushWorker); a failed
 * upload is retried with backoff. A flush still waiting is kept, so leaving several pages queues
 * one upload.
 */
object ReplayWorkerManager {

    private const val WORK_NAME = "ReplayLikeFlush"

    fun schedule(context: Context) {
        val request = OneTimeWorkRequest.Builder(ReplayLikeFlushWorker::class.java)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .addTag(WORK_NAME)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
    }
}
