/*
 * Event with no payload, tagged with EventType.generic().
 */
package com.dorririx.dorririx_core_live.datalayer.agora.events

object HalfSecondDelayPolicy : DelayPolicy() {
    override val delayMillis: Long
        get() = 500
}
