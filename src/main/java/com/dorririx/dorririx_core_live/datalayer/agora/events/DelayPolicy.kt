/*
 * Base class for host stream states. HostStreamMutedState and HostStreamStoppedState extend it.
 */
package com.dorririx.dorririx_core_live.datalayer.agora.events

sealed class DelayPolicy : HostStreamState() {
    abstract val delayMillis: Long
}
