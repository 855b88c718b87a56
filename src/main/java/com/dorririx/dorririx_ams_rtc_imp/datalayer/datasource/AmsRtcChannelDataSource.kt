/*
 * Sends a channel's open and close to the AMS client, choosing the path by the live spec's runtime
 * type: a CreatorLiveSpec goes live or stops its stream, and any other spec watches or stops
 * watching. Call updateLiveSpec before open or close. Reading the unset lateinit spec throws
 * inside the try, so the call returns false. Both calls turn any exception into false rather than
 * rethrowing. getEvents gives an empty flow, so events must be read from the client's event flow
 * instead.
 */
package com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource

import android.util.Log
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import datasource.IRtcChannel

class AmsRtcChannelDataSource(private val amsClient: AmsRtcClientDataSource) : IRtcChannel() {
    lateinit var liveSpec : LiveSpec
    override suspend fun close(): Boolean {
        var success = true;
        try {
            // A creator stops its stream; a viewer leaves the room it watches.
            val spec = liveSpec as? CreatorLiveSpec
            if (spec != null)
                amsClient.stopLive(spec)
            else
                amsClient.stopWatching(liveSpec)
        } catch (e: Exception) {
            success = false
        }
        return success
    }

    override suspend fun open(): Boolean {
        var success = true
        try {
            val spec = liveSpec as? CreatorLiveSpec
            if (spec != null)
                amsClient.goLive(spec)
            else
                amsClient.watch(liveSpec)
        } catch (e: Exception) {
            // The exception is only logged, and the caller learns of it only through the false
            // result.
            Log.d("AmsRtcChannelDataSource", "go live failed "+ e)
            success = false;
        }
        return success
    }
    fun updateLiveSpec(liveSpec: LiveSpec) {
        this.liveSpec = liveSpec
    }

    override suspend fun getEvents(): Flow<AgoraEvent> {
        return emptyFlow()
    }

}
