/*
 * Runs as a WorkManager coroutine job that calls the replay-like repository's push-to-remote
 * method and maps its returned call state onto the job result.
 */
package com.dorririx.platform.live.replay.workerManager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorririx.common.appinit.CallResponseState
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.replay.repository.ReplayLikeRepository

class ReplayLikeFlushWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val repository: ReplayLikeRepository by lazy {
            PlatformComponentHolder.getComponent().replayLikeRepository()
        }
        return if (repository.pushAllReplayLikesToRemote() == CallResponseState.SUCCESS) {
            Result.success()
        } else {
            // Any state other than SUCCESS asks WorkManager to run the job again later under its
            // backoff policy.
            Result.retry()
        }
    }
}
