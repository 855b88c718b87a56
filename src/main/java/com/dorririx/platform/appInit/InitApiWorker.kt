/*
 * A WorkManager coroutine worker that fetches the sync init config and turns the outcome into a
 * work result.
 */
package com.dorririx.platform.appInit

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.dorririx.common.appinit.CallResponseState
import com.dorririx.platform.di.PlatformComponentHolder

class InitApiWorker (context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // The constructor receives only a context and parameters, so the util is taken from the
        // platform component holder here.
        val apiUtil = PlatformComponentHolder.getPlatform().appInitApiUtil()
        val callResponseState = apiUtil.fetchSyncInitConfig()
        // Any state other than SUCCESS returns retry, so WorkManager reschedules the work under
        // the request's backoff policy.
        return if (callResponseState == CallResponseState.SUCCESS) Result.success() else Result.retry()
    }

    companion object {

    }
}
