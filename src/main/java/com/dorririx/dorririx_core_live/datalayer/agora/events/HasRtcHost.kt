package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Mutable, so an event's host can be replaced after creation.
 */
interface HasRtcHost {
    var rtcHost: RtcHost
}
