/*
 * Refunds AMA rewards in the background. It reads stage-2 rewards from the local database in
 * batches of up to 250 and sends each batch's transaction and user IDs to the refund service. On
 * success it passes those IDs to updateRewardsFromStage before reading the next batch. Any failed
 * call ends the run with failure. Once no batch remains, stage-2 rows are removed and the run
 * succeeds.
 */
package com.dorririx.creation.features.liveStream.ama.service

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorririx.creation.features.liveStream.ama.AmaDao
import com.dorririx.creation.features.liveStream.qna.CreationLiveDataBase
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefundsWorker(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        val serviceModule = ServiceModule.getInstance()
        val database: AmaDao = CreationLiveDataBase.getDatabase(appContext).amaDao

        var rewardsUnrefunded = database.rewardsFromStage(amaStage = 2, limit = 250)
        Log.d("RefundWorker", "Issuing refunds")
        // The loop ends only when rewardsFromStage returns an empty list, so it relies on
        // updateRewardsFromStage taking the sent rows out of that query.
        while (rewardsUnrefunded.isNotEmpty()) {
            val transactionBatch = rewardsUnrefunded.map {
                // A null glId is sent as an empty user ID.
                TransactionDetails(it.transactionID, it.glId ?: "")
            }.toList()
            val response = suspendSafeExecute {
                serviceModule?.getAmaService()?.refundRewards(RewardsRefundRequestBody(transactionBatch))
            }
            // A null response lands in else just like an unsuccessful one; it comes from an
            // IOException or from a missing service module or service.
            when (response?.isSuccessful) {
                true -> {
                    Log.d("RefundWorker", "Refund issued for ${transactionBatch.size} transactions")
                    database.updateRewardsFromStage(rewardsUnrefunded.map { it.transactionID }.toList())
                    rewardsUnrefunded = database.rewardsFromStage(amaStage = 2, limit = 250)
                }
                else -> {
                    Log.d("RefundWorker", "Refund issue API call failure")
                    return@withContext Result.failure()
                }
            }
        }
        database.removeRewardsFromStage(amaStage = 2)
        Result.success()
    }

    /**
     * Runs [block], returning null when it fails with an [IOException].
     */
    private suspend fun <T> suspendSafeExecute(
        lazyMessage: () -> Any = { "Couldn't execute the request" },
        block: suspend () -> T
    ): T? {
        return try {
            block()
        } catch (e: IOException) {
            Log.e("Network", e.message.toString())
            null
        }
    }
}
