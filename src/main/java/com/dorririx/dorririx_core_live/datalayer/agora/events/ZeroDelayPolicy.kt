package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Zero milliseconds, so no wait at all.
 */
object ZeroDelayPolicy : DelayPolicy() {
    override val delayMillis: Long
        get() = 0
}
