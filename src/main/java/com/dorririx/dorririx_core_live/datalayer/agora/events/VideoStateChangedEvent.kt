package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Same fields as VideoFrameReceived but not a data class, so no value equality.
 */
class VideoStateChangedEvent(val uid: Int, val hostStreamState: HostStreamState) :
    AgoraEvent(EventType.videoStateChanged())
