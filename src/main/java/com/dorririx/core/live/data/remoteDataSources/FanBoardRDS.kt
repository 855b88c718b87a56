/*
 * Polls a remote top-attendees endpoint for one stream and turns each JSON reply into top-fan
 * events. getFlow loops over fetchTopFans, which returns the raw body or null, and parseTopFans,
 * which maps that body into TopFanRtmData; a null at either step yields EmptyCountEvent. The
 * mutable viewers field is read on every fetch, so setting it changes the next request.
 */
package com.dorririx.core.live.data.remoteDataSources

import app.gating.LiveFeatureGates
import com.dorririx.common.auth.HeadersProvider
import com.dorririx.common.constants.ImageURLni
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.common.network.RemoteDataSource
import com.dorririx.core.live.data.remoteModels.AttendeeResponseModel
import com.dorririx.core.rtmmodel.FlData
import com.dorririx.core.rtmmodel.TopFanItem
import com.dorririx.core.rtmmodel.TopFanRtmData
import com.dorririx.core.rtmmodel.UserMeta
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.squareup.moshi.Moshi
import eligibility.EligibilityChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class FanBoardRDS(
 val streamId:String,
 val liveSpec: LiveSpec,
 private val baseApiService: RemoteDataSource,
 liveFeatReg: LiveFeatureGates,
 private val authTokenManager:HeadersProvider
):EligibilityChecker<CountEvent>() {
    /**
     * Wait in milliseconds between polls, read once at construction.
     */
    private val interval:Long =liveFeatReg.getIntervalLong()
    /**
     * Sent as the viewers query parameter; stays 1 until a caller sets it.
     */
    var viewers: Long = 1L

    private val crashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }



    // Polls the top fans endpoint forever, emitting an event after each fetch.
    override suspend fun getFlow(): Flow<CountEvent> {
        return flow {
            while(true) {
                val event =
                    withContext(Dispatchers.IO){
                        // A missing channelId, a failed request or an unparseable body all become
                        // EmptyCountEvent, so the loop keeps emitting once per interval.
                        fetchTopFans()?.let {
                            parseTopFans(it)
                        }?.let {
                            TopFansEvent(it)
                        } ?: EmptyCountEvent
                    }
                emit(event)
                // The delay comes after emit, so the first fetch runs at once.
                delay(interval)
            }

        }
    }


    private suspend fun fetchTopFans(): String?= withContext(Dispatchers.IO) {
        val params = mutableMapOf<String,String>()
        params["streamId"] = streamId
        // Without a channelId no request is made.
        val param = liveSpec.channelId ?: return@withContext null

        params["channelId"] = param
        params["viewers"] = viewers.toString()
        // Exceptions from the headers or the call are logged and turned into null instead of
        // ending the flow.
        try {
            val headers = authTokenManager.getHeaders()
            baseApiService.fetchRemote(url ="/live/attendees/v1/top-attendees", model = String::class, queryParams = params, headerParams = headers)
        }catch (e:Exception) {
            crashReportingManager.logException(e)
            return@withContext null
        }
    }

    private fun parseTopFans(json:String):TopFanRtmData? {
        val data = try {
            Moshi.Builder().build().adapter(AttendeeResponseModel::class.java).fromJson(json)?.data?.attendeeList
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            return null
        }
        val topFansItemList = data?.map {
            TopFanItem(
                userMeta = UserMeta(
                    dp = ImageURLni.buildImageUrl(it.imageURLni,"100x100")
                            ?: it.imageUrl, name = it.userName, profileId = it.id, isAnonymous = it.isAnonymous
                ),
                flData = FlData(point = it.score, level = it.level?.level ?: "")

            )
        }
        // Null when the response has no attendee list; an empty list gives TopFanRtmData with no
        // fans.
        return data?.let {
            topFansItemList?.let { topFans -> TopFanRtmData(topFans) }
        }
    }
}
