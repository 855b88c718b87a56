/*
 * Defers a call to LoaderDbUtil.clear until the app is not in the foreground: each run logs the
 * foreground state, then either asks to retry or clears and succeeds.
 */
package com.dorririx.workManager

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.util.Foreground
import com.dorririx.platform.loaderdata.LoaderDbUtil

class StoryUnseenWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    private val appContext: Context = context
    override suspend fun doWork(): Result {
        ErrorLogger.log("story unseen work")
        LoaderDbUtil.log("doWork", "foreground : " + Foreground.get(appContext).isInForeground)
        // Postpone the work while the app is in the foreground
        if(Foreground.get(appContext).isInForeground){
            // WorkManager reruns the job later under its backoff policy, repeating this check on
            // each attempt.
            return Result.retry()
        }
        LoaderDbUtil.clear(null)
        return Result.success()
    }
}
