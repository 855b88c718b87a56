/*
 * Wraps one Agora RtcEngine and expects calls in the order initialize, open, configure, then read
 * and close. initialize only stores the context and app id. open builds the engine from them,
 * passing the shared RtcEngineListener as its callback handler. configure then sets that engine up
 * as a broadcaster or an audience member, chosen by the spec's role. Events are read from the
 * listener's shared event stream, not from the engine instance.
 */
package com.dorririx.dorririx_rtc_live.datalayer.agora.datasource

import android.app.Activity
import android.content.Context
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.ViewerLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import kotlinx.coroutines.flow.Flow
import datasource.IRtcClientDataSource
import app.events4.EventStream
import agora.support.AgoraLogger
import agora.callbacks.RtcEngineListener
import app.video.encoder.VideoEncoderConfigHelper

open class RtcClientDataSource : IRtcClientDataSource() {
    private var appContext: Context? = null
    private var appId: String? = null
    private val logTag: String = "rtc_client_ds"

    private fun eventStream(): EventStream {
        return RtcEngineListener.eventFlow
    }

    /**
     * Assigned only in open, so calling configure before open throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rtcClient: RtcEngine
    private fun configureBroadcaster(liveSpec: CreatorLiveSpec) {
        rtcClient.also {
            it.setVideoEncoderConfiguration(
                VideoEncoderConfigHelper.createEncoderConfig(
                    liveSpec.resolution,
                    liveSpec.fps,
                    liveSpec.degradationPreference
                )
            )
            it.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            // Reports volume every 2000 ms, uses the spec's micDetSensitivity as the smoothing
            // factor, and turns on local voice activity detection.
            it.enableAudioVolumeIndication(2000, liveSpec.micDetSensitivity, true)
            it.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, Constants.AUDIO_SCENARIO_GAME_STREAMING)
            it.enableVideo()
            it.enableAudio()
            RtcEngineListener.setSpeakerFlag(null)
            it.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            // Turns on an external, texture-based, push-mode video source, so the app must push
            // the frames itself.
            it.setExternalVideoSource(true, true, true)
        }
    }

    private fun configureViewer(liveSpec: ViewerLiveSpec) {
        rtcClient.also {
            it.setVideoEncoderConfiguration(
                VideoEncoderConfigHelper.createEncoderConfig(
                    liveSpec.resolution,
                    liveSpec.fps
                )
            )
            it.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            it.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
            it.enableVideo()
            it.enableAudio()
        }
    }

    override suspend fun close(): Boolean {
        // Destroys the engine through the static call but leaves rtcClient pointing at it, so it
        // must be opened again before any further use; the result is always true.
        RtcEngine.destroy()
        AgoraLogger.logConnectionClose(logTag)
        return true
    }

    override suspend fun open(): Boolean {
        AgoraLogger.logConnectionOpen(logTag)
        // Both values must have been set by initialize. If either is null, control falls through
        // to the exception; otherwise the return inside the lambda returns from open.
        appContext?.let { c ->
            appId?.let { appId ->
                rtcClient = RtcEngine.create(c, appId, RtcEngineListener)
                onClientReady()
                return true
            }
        }
        throw Exception("RTC client not initialized")
    }

    override suspend fun read(): Flow<AgoraEvent> {
        // Does not touch rtcClient, so it works whether or not open has run.
        return eventStream().events()
    }

    override fun initialize(appContext: Context, activity: Activity?, appId: String) {
        this.appContext = appContext
        this.appId = appId
    }

    fun onClientReady() {

    }

    override fun configure(liveSpec: LiveSpec) {
        // Any role other than BROADCASTER takes the viewer path. If the spec's subtype does not
        // match its role, the cast throws ClassCastException.
        when (liveSpec.clientRole) {
            ClientRole.BROADCASTER -> {
                configureBroadcaster((liveSpec as CreatorLiveSpec))
            }
            else -> {
                configureViewer((liveSpec as ViewerLiveSpec))
            }
        }
    }
}
