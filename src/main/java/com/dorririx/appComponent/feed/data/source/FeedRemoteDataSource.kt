/*
 * Fetches a feed page from the server, caches its story data, and posts profile and app-rating
 * data back to the server. getResponse loads the page through NavigationRemoteDataSource and then,
 * unless the response carries a particular gsc2 code, saves the story data as JSON into
 * ContactCache before returning. The two sendAgeGenderData overloads post the same profile
 * endpoint. One silently drops failures, while the other reports progress and errors as a Flow of
 * NetworkResult.
 */
package com.dorririx.appComponent.feed.data.source

import agegender.AgeGenderMetaData
import cache.ContactCache
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.data.models.FeedPageServerResponse
import com.dorririx.appComponent.feed.data.models.detmodels.AgeGenderServerData
import com.dorririx.appComponent.feed.data.models.detmodels.RateMeInAppData
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.feed.data.source.NavigationRemoteDataSource
import com.dorririx.platform.navigation.data.datasource.BaseLocalDataSource
import reporting.CrashReportingManager
import feedpage.FeedPageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object FeedRemoteDataSource : BaseLocalDataSource<FeedPageResponse>() {

    /**
     * Resolved on first use. The !! throws if AppComponentHolder.dependencies has not been set by
     * then.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.dependencies!!.invoke().crashReportingManager()
    }

    override suspend fun getResponse(request: Request?): FeedPageResponse {
        val response = NavigationRemoteDataSource.fetchData(request?.uri, FeedPageServerResponse::class)
        // For this gsc2 value the response is returned as is, and nothing is cached.
        if (response.gsc2 == "626") {
            return response
        }
        val storyDet = response.feedServerData.storyDet
        // coroutineScope waits for the launched save to finish, so getResponse only returns after
        // caching, and an exception thrown while saving propagates to the caller.
        coroutineScope {
            launch(Dispatchers.Default) {
                val storyJson = GsonParser.toJsonObject(storyDet)
                ContactCache.getInstance().save(storyJson)
            }
        }
        return response
    }

    suspend fun sendAgeGenderData(data: AgeGenderServerData?) {
        try {
            // A null payload sends nothing. Any exception from parsing or posting is swallowed.
            if (data == null) {
                return
            }
            val json = data.parseJSON()
            BaseRemoteDataSource.postData("auth/updateprofile", String::class, json)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    suspend fun sendAgeGenderData(ageGenderMetaData: AgeGenderMetaData?): Flow<NetworkResult<Boolean>> = flow {
        try {
            val json = ageGenderMetaData?.profileData?.parseJSON()
            // Null or empty profile data counts as success, without a Loading emission or a
            // network call.
            if (json == null || json.length() == 0) {
                emit(NetworkResult.Success(true))
                return@flow
            }
            emit(NetworkResult.Loading)
            BaseRemoteDataSource.postData("auth/updateprofile", String::class, json)
            emit(NetworkResult.Success(true))
        } catch (e: Exception) {
            emit(NetworkResult.Error(e))
        } finally {
            // Profile data is cleared on every path: sent, skipped or failed.
            ageGenderMetaData?.profileData?.clear()
        }
    }

    suspend fun sendRateMeInAppData(data: RateMeInAppData?) {
        try {
            // A null payload is reported to crash reporting as an NPE, and nothing is posted.
            data ?: run {
                crashReportingManager.logException(NullPointerException("RateMe Data is null"))
                return
            }
            val json = data.parseJSON()
            BaseRemoteDataSource.postData("activity/app-rating", String::class, json)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
