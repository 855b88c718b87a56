/*
 * Wraps an AMS WebRTC client so the live layer can publish into, play and leave rooms. open builds
 * the client on the main thread, with a custom video source and the shared event flow as its
 * listener. It must run before every other method that reads webRTCClient, because that property
 * is lateinit and throws until assigned. goLive and watch bind the user id to the room in the
 * event flow before joining or playing, so the events that follow can be matched to that room. The
 * stop calls run on the main thread like open, and read hands out the flow's events.
 */
package com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource

import android.app.Activity
import android.content.Context
import android.util.Log
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import amsclient.AmsWebRtcClient
import io.antmedia.webrtcandroidframework.api.IWebRTCClient
import io.antmedia.webrtcandroidframework.api.WebRTCClientConfig
import io.antmedia.webrtcandroidframework.core.WebRTCClient
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource
import org.webrtc.RendererCommon
import org.webrtc.YuvConverter
import rtc.events.flow.AmsRtcEventFlow

class AmsRtcClientDataSource(private val amsRtcEventFlow: AmsRtcEventFlow) : RtcClientDataSource() {
    private val TAG = "AmsRtcClientDataSource"

    var yuvConverter: YuvConverter? = null
    lateinit var webRTCClient: AmsWebRtcClient
    /**
     * Held weakly so this source does not keep the activity alive; get() yields null once it is
     * collected, and the config then gets a null activity.
     */
    private var activityRef: WeakReference<Activity>? =null
    // Splits a "WIDTHxHEIGHT" string into width and height.
    private fun parseResolution(resolution: String): IntArray {
    // For example, "1280x720" gives [1280, 720]. Input without "x" throws
    // IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
    val values = IntArray(2)
    val valuesStr = resolution.split("x")
    values[0] = valuesStr[0].toInt()
    values[1] = valuesStr[1].toInt()
    return values
}

    override fun initialize(appContext: Context, activity: Activity?, appId: String) {
        // Only the activity is kept; appContext and appId are not used here.
        activityRef = WeakReference(activity)
    }

    override suspend fun open(): Boolean {
        val success = true;
        // The client is built inside withContext(Dispatchers.Main), so later calls on it switch to
        // Main the same way.
        withContext(Dispatchers.Main) {
            val config = WebRTCClientConfig()
            config.webRTCListener = amsRtcEventFlow
            Log.d(TAG, "listener set" )
            config.videoSource = IWebRTCClient.StreamSource.CUSTOM;
            config.activity = activityRef?.get();
            config.scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
            webRTCClient = AmsWebRtcClient(config, amsRtcEventFlow)
        }
        // This static field is shared, so setting it affects every WebRTCClient, not only this
        // one.
        WebRTCClient.STAT_CALLBACK_PERIOD = 5000;
        // The event flow now holds this client as its track listener, which ties the flow to the
        // newest client built by open.
        amsRtcEventFlow.trackListener = webRTCClient;
        amsRtcEventFlow.eventFlow.isActive();
        amsRtcEventFlow.speakingEnabled = null;
        return success;
    }

    override suspend fun close(): Boolean {
        val success = true;
        withContext(Dispatchers.Main) {
            webRTCClient.shutdown();
        }
        amsRtcEventFlow.eventFlow.isReady();
        return success;
    }

    override suspend fun read(): Flow<AgoraEvent> {
            Log.d(TAG, "flow reading started" )
            return amsRtcEventFlow.eventFlow.events()
    }

    @Throws(Exception::class)
    fun goLive(liveSpec: CreatorLiveSpec) {
        Log.d(TAG, "going live" )
        // Publishing needs roomId; a null roomId fails before anything is bound or joined, and the
        // channel source turns that into false.
        val room = liveSpec.roomId ?: throw Exception("room id can not be null for AMS")
        Log.d(TAG, "${liveSpec.rtcUuid} $room ${liveSpec.streamId}" )
        amsRtcEventFlow.bindRoom(liveSpec.rtcUuid, room)
        // The rtcUuid is passed as a string twice, once as the second argument and once as the
        // last.
        webRTCClient.joinToConferenceRoom(
                room,
                "" + liveSpec.rtcUuid,
                true,
                true,
                liveSpec.rtcToken,
                "",
                "",
                "" + liveSpec.rtcUuid
        )
    }

    /**
     * A viewer publishes nothing: it plays the stream's room (its channel, the room its host
     * publishes into), so the room's publishers are reported as they come and go.
     */
    fun watch(liveSpec: LiveSpec) {
        // A viewer plays its channelId, not a roomId; a null channelId throws before binding.
        val room = liveSpec.channelId ?: throw Exception("room id can not be null for AMS")
        amsRtcEventFlow.bindRoom(liveSpec.rtcUuid, room)
        webRTCClient.play(room)
    }

    /** The viewer leaves the room; the room's events are not replayed to the next stream's reader. */
    suspend fun stopWatching(liveSpec: LiveSpec) {
        withContext(Dispatchers.Main) {
            // With a null channelId nothing is stopped, but the event flow below is still reset.
            liveSpec.channelId?.let { webRTCClient.stop(it, true) }
        }
        amsRtcEventFlow.eventFlow.isReady()
    }

    suspend fun stopLive(liveSpec: LiveSpec) {
        Log.d(TAG, "stopLive" )
        withContext(Dispatchers.Main) {
            // Stops by the rtcUuid string, which is the same value applyLiveSpec writes into
            // config.streamId.
            webRTCClient?.stop(liveSpec.rtcUuid.toString() , true)
        }
    }

    fun applyLiveSpec(liveSpec: LiveSpec) {
        // Only a creator's spec configures the client (a viewer publishes nothing, as the channel
        // source skips its go-live). Call this only after open, since it writes into the config.
        val spec = liveSpec as? CreatorLiveSpec ?: return
        webRTCClient.config.serverUrl = spec.socketUrl
        webRTCClient.config.videoFps = spec.fps
        // The resolution must have the WIDTHxHEIGHT form; bad input throws here after serverUrl
        // and fps have already been written.
        val resolution = parseResolution(spec.resolution)
        webRTCClient.config.videoWidth = resolution[0]
        webRTCClient.config.videoHeight = resolution[1]
        webRTCClient.config.token = spec.rtcToken
        webRTCClient.config.streamId = spec.rtcUuid.toString()
    }


}
