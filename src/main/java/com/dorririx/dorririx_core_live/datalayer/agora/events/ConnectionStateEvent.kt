package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * The channel connection changed to state; the host screen warns of a bad connection while it
 * is DISCONNECTED.
 */
data class ConnectionStateEvent(val state: ConnectionState) : AgoraEvent(EventType.generic())
