package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Not a data class, so instances compare by identity.
 */
class UserJoinedEvent(override var rtcHost: RtcHost) : RtcHostEvent(EventType.userJoined(), rtcHost)
