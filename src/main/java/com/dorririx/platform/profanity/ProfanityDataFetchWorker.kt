/*
 * Fetches the profanity word list from a remote endpoint in a background WorkManager job and saves
 * it in the local profanity database. doWork calls fetchProfanityData, which requests the list on
 * the IO dispatcher, parses the JSON with Moshi, and returns null after any exception. doWork then
 * turns the parsed code and contents into a retry or success result.
 */
package com.dorririx.platform.profanity

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.core.live.profanity.ProfanityResponseModel
import com.dorririx.common.network.BaseRemoteDataSource
import com.squareup.moshi.Moshi

import reporting.CrashReportingManager

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfanityDataFetchWorker(private val appContext : Context, params : WorkerParameters) :
    CoroutineWorker(appContext, params)
{

    companion object

    /**
     * Resolved only on the first reported failure; the provider must be set by then or the !!
     * throws.
     */
    private val crashReportingManager : CrashReportingManager by lazy {
        CommonComponentHolder.commonComponentProvider!!()
            .crashReporter()
    }

    private suspend fun fetchProfanityData() = withContext(Dispatchers.IO) {
        try {
            val stringResponse =
                BaseRemoteDataSource.fetch("/live/consumption/v1/profanity/words", String::class, null, headers = AuthTokenManager.authHeaders())
            val moshi = Moshi.Builder()
            moshi.build().adapter(ProfanityResponseModel::class.java).fromJson(stringResponse)
        } catch (throwable: Exception) {
            // Cancellations are not reported but still produce null.
            if (throwable !is CancellationException) {
                crashReportingManager.recordException(throwable)
            }
            null
        }
    }

    override suspend fun doWork(): Result {
        return try {
            val profanityResponse = fetchProfanityData()
            // Code 600 schedules a later retry; a null result, meaning the fetch failed, ends as
            // success without retry.
            if (profanityResponse?.code == 600) {
                return Result.retry() // Schedule Retry
            } else if (profanityResponse == null) {
                return Result.success()
            } else {
                // Success
                profanityResponse.data?.words?.let {
                    // Nothing is stored when data or words is null, yet success is still returned.
                    ProfanityDatabase.getInstance(appContext).profanityDao().insertWords(it)
                }
                return Result.success()
            }
        } catch (ex : Exception) {
            Log.d("ProfanityWorker", "exception ${ex.message}")
            Result.failure()
        }
    }
}
