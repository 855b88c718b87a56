package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Quality is a HostStreamState, so it may also be a DelayPolicy.
 */
data class NetworkQualityEvent(val quality: HostStreamState) : AgoraEvent(EventType.networkQuality())
