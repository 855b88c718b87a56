/*
 * WorkManager job that makes one init-config request with the gpid passed as input data and maps
 * the outcome to success or retry. AppInitScheduler enqueues it as both one-time and periodic
 * work.
 */
package com.dorririx.core.appInit

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.dorririx.common.appinit.CallResponseState
import com.dorririx.common.di.CommonComponentHolder

internal class InitApiWorker(context: Context, private val workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // Periodic requests set no input data, so this is null for them.
        val inputGpid = workerParams.inputData.getString("gpid")
        val apiRes = CommonComponentHolder.getDependencies().getAppInitApiUtil().fetchAndParseSyncInitConfig(inputGpid)
        // Any state other than SUCCESS returns retry(), so WorkManager applies the backoff
        // set on the request.
        return if(apiRes.name == CallResponseState.SUCCESS.name){
            Result.success()
        }
        else{
            Result.retry()
        }
    }

    companion object


}
