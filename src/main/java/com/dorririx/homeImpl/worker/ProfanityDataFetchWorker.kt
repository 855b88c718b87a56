/*
 * Downloads the profanity stop-word list in the background and stores it in the local profanity
 * database. doWork calls fetchProfanityData, which runs an authenticated GET on the IO dispatcher
 * and parses the body with Moshi. Any error there becomes null, and every error except
 * cancellation is first logged through crashReportingManager. doWork then turns a status of 600
 * into a retry, saves stop words when they are present, and reports success in every other case.
 */
package com.dorririx.homeImpl.worker

import android.content.Context
import android.util.Log
import analytics.Logger
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.core.live.profanity.ProfanityResponseModel
import com.squareup.moshi.Moshi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfanityDataFetchWorker(
    private val appContext: Context,
    params: WorkerParameters,
): CoroutineWorker(appContext, params) {

    private suspend fun fetchProfanityData(): ProfanityResponseModel? = withContext(Dispatchers.IO) {
        try {
            val response =
                BaseRemoteDataSource.asyncGET(
                    "/live/consumption/v1/profanity/words",
                    String::class, null, AuthTokenManager.getHeaders()
                )
            Moshi.Builder().build().adapter(ProfanityResponseModel::class.java)
                .fromJson(response)
        } catch (e: Exception) {
            // Cancellation is kept out of crash reports, but it still ends in null like any other
            // error.
            if (e !is CancellationException) {
                crashReportingManager.logException(e)
            }
            null
        }
    }

    override suspend fun doWork(): Result {
        return try {
            val responseModel = fetchProfanityData()
            when {
                // A gsc of 600 asks WorkManager to retry, using the exponential backoff that
                // ProfanityWorkScheduler sets. A null model fails this check and falls through to
                // the later branches.
                responseModel?.gsc == 600 -> {
                    Result.retry()
                }
                responseModel != null -> {
                    val stopWords = responseModel.data?.stopWords

                    // Stop words are written only when the response carries them. A missing data
                    // or stopWords field skips the database call and still reports success.
                    stopWords?.let {
                        val db = ProfanityDatabase.getDatabase(appContext)
                        db.getStopWordsDao().updateRecords(it)
                    }

                    Result.success()
                }
                else -> {
                    Result.success()
                }
            }
        } catch (exception: Exception) {
            Log.d("ProfanityWorker", "exception " + exception.message)
            Result.failure()
        }
    }

    /**
     * This is resolved the first time an exception is logged, so the home component factory must
     * be set by then. If it is null, the !! throws.
     */
    private val crashReportingManager: Logger by lazy {
        HomeComponentHolder.componentFactory!!.invoke().logger
    }

    companion object {
        const val DEFAULT_RETRY_LIMIT = 8
    }
}
