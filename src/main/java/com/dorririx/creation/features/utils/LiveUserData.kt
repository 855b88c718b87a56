package com.dorririx.creation.features.utils

import app.gating.LiveFeatureGates
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.homeImpl.creationConfig.CreationConfig

/**
 * The host's live spec for a stream the stream server started (CreationStreamVM.initLiveStream):
 * its channel, stream, tokens and RTC id, broadcasting with the live stream config's fps, mic
 * sensitivity and degradation preference at the creation params' video resolution. The AMS room
 * is the stream's channel, on the config's AMS domain and project.
 */
fun createLiveUserData(streamInitModel: StreamInitModel, liveFeatReg: LiveFeatureGates): CreatorLiveSpec {
    val config = CreationConfig.featureConfig.liveStreamConfig
    return CreatorLiveSpec(
        userId = streamInitModel.rtmConfig.userHashId,
        rtmToken = streamInitModel.rtmConfig.token,
        rtcToken = streamInitModel.rtcConfig.token,
        channelId = streamInitModel.channelId,
        streamId = streamInitModel.streamId,
        clientRole = ClientRole.BROADCASTER,
        rtcUuid = streamInitModel.rtcConfig.userCommId,
        fps = config.maxStreamFps,
        resolution = CreationConfig.params.videoResolution,
        micDetSensitivity = config.micDetSensitivity,
        degradationPreference = config.degradationPreference,
        roomId = streamInitModel.channelId,
        socketUrl = "wss://${config.amsDomain}/${config.amsProject}/websocket"
    )
}
