/*
 * Polls the stream heartbeat endpoint and emits each reply as a count event. getFlow loops until
 * cancelled: it takes and clears the likes counted by nextSequenceNumber, sends them with beats
 * and co-host ids through fetchViewCount, emits the result, then waits heartbeatIntervalMs. Both
 * sides touch the likes counter only under this object's lock. beats and coHostIds are read on
 * every heartbeat, so changes apply to the next request.
 */
package com.dorririx.core.live.data.remoteDataSources

import app.gating.LiveFeatureGates
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.core.live.data.remoteModels.ViewCountResponseModel
import com.dorririx.core.rtmmodel.LiveCountRtmData
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.squareup.moshi.Moshi
import eligibility.EligibilityChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class ViewCountRDS(private val streamId: String,
                   private val liveSpec: LiveSpec,
                   private val liveFeatReg: LiveFeatureGates) : EligibilityChecker<CountEvent>() {
    private var sequenceNumber = 0
    private var deltaLikes = 0
    /**
     * Read once at construction, so later gate changes do not alter the interval.
     */
    private val heartbeatIntervalMs = liveFeatReg.getDelayLong()
    var beats: Long = 1L
    var coHostIds: List<String> = emptyList()
    /**
     * Resolved lazily, on the first failed heartbeat request.
     */
    private val crashReportingManager by lazy { CommonComponentHolder.dependenciesProvider!!().logger }

    private suspend fun fetchViewCount(beats: Long, deltaLikes: Int, coHostRtmIds: String) = withContext(Dispatchers.IO) {
        val params = mutableMapOf<String, String>()

        params["af"] = beats.toString()
        params["likes"] = deltaLikes.toString()
        params["cohosts"] = coHostRtmIds
        params["streamId"] = streamId
        // Without a channel id no request is made, and getFlow emits EmptyCountEvent instead.
        liveSpec.channelId?.let { params["channelId"] = it } ?: return@withContext null

        try {
            val res = BaseRemoteDataSource.asyncGET("/live/stream/v1/heartbeat",
                    String::class, params,
                    AuthTokenManager.getHeaders())

            // Falls back to the locally known count when the response carries none
            Moshi.Builder().build().adapter(ViewCountResponseModel::class.java).fromJson(res)?.data?.count?.let {
                LiveCountRtmData(it)
            } ?: LiveCountRtmData(beats)
        } catch (e: Exception) {
            // A failed request still yields a count, so the heartbeat loop keeps running.
            crashReportingManager.logException(e)
            LiveCountRtmData(beats)
        }
    }

    private fun resetDeltaLikes() {
        deltaLikes = 0
    }

    override suspend fun getFlow(): Flow<CountEvent> {
        return flow {
            while (true) {
                emit(withContext(Dispatchers.IO) {
                    // Likes counted since the previous heartbeat are sent once, then cleared
                    val finalDeltaLikes = synchronized(this@ViewCountRDS) { deltaLikes.also { resetDeltaLikes() } }

                    // Co-host ids go as one comma-joined value, e.g. [a, b] becomes a,b.
                    fetchViewCount(beats, finalDeltaLikes, coHostIds.joinToString(","))?.let {
                        ViewCountEvent(it)
                    } ?: EmptyCountEvent
                })

                delay(heartbeatIntervalMs)
            }
        }
    }

    /**
     * Uses the same monitor as getFlow's synchronized block, so a like counted here is never lost
     * between the read and the reset there; numbering starts at 1.
     */
    @Synchronized
    fun nextSequenceNumber(): Int {
        deltaLikes++
        return ++sequenceNumber
    }
}
