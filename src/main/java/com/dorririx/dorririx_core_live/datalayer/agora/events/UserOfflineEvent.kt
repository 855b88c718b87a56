package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * The private uid is kept separately from rtcHost.uid.
 */
class UserOfflineEvent(private val uid: Int, override var rtcHost: RtcHost) : RtcHostEvent(EventType.userOffline(), rtcHost)
