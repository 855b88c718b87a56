package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Shares the firstRemoteVideo type with FirstRemoteVideoDecoded. Tell them apart by class.
 */
data class FirstRemoteVideoFrameCall(
    override var rtcHost: RtcHost
) : AgoraEvent(EventType.firstRemoteVideo()), HasRtcHost
