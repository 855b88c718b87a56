package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Type codes handed to AgoraEvent, one distinct code per kind of event.
 */
object EventType {
    fun generic(): Int = 0
    fun userJoined(): Int = 1
    fun userOffline(): Int = 2
    fun firstRemoteVideo(): Int = 3
    fun videoFrameReceived(): Int = 4
    fun videoStateChanged(): Int = 5
    fun networkQuality(): Int = 6
    fun speakingOnMute(): Int = 7
}
