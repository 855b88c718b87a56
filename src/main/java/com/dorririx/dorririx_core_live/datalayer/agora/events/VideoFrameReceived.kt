package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Data class, so equality compares both the uid and the state.
 */
data class VideoFrameReceived(val uid: Int, val hostStreamState: HostStreamState) : AgoraEvent(EventType.videoFrameReceived())
