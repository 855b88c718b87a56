package com.dorririx.dorririx_core_live.datalayer.agora.events

open class RtcHostEvent(private val eventType2: Int, rtcHost: RtcHost) : AgoraEvent(eventType2), HasRtcHost {

    /**
     * Data event that carries a HostStreamState as its quality value.
     */
    override var rtcHost: RtcHost = rtcHost

    val isRemoteHost: Boolean
        get() = rtcHost is LocalUserHost || rtcHost is RemoteUserHost
}
