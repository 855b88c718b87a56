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
    fun emptyEvent(): Int = 8
    fun messageReceived(): Int = 9
    fun amaToggle(): Int = 10
    fun avUserMeta(): Int = 11
    fun commerceTiles(): Int = 12
    fun hostUserMeta(): Int = 13
    fun layoutChanged(): Int = 14
    fun multicastSlots(): Int = 15
    fun productPinned(): Int = 16
    fun localInvitationAccepted(): Int = 17
    fun localInvitationCanceled(): Int = 18
    fun localInvitationRefused(): Int = 19
    fun callInvitationEnded(): Int = 20
    fun callInvitationFailed(): Int = 21
    fun streamId(): Int = 22
    fun requestBoard(): Int = 23
    fun audioState(): Int = 24
}
