package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Shares the firstRemoteVideo type with FirstRemoteVideoFrameCall. Tell them apart by class.
 */
data class FirstRemoteVideoDecoded(
    override var rtcHost: RtcHost
) : AgoraEvent(EventType.firstRemoteVideo()), HasRtcHost
