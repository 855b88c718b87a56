package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Open event base that pairs a type code with a replaceable RtcHost. isRemoteHost is false for
 * ScreenShareHost.
 */
object TwoSecondDelayPolicy : DelayPolicy() {
    override val delayMillis: Long
        get() = 2000
}
