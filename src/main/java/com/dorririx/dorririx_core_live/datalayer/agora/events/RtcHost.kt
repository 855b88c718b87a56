package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * RtcHost kind for the local user, identified only by its uid.
 */
sealed class RtcHost(val uid: Int)
