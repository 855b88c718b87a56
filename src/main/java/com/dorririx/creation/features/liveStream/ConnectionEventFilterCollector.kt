/*
 * Passes only ConnectionStateEvent values to the downstream collector and drops everything else,
 * null included, without any signal.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionStateEvent
import kotlinx.coroutines.flow.FlowCollector

class ConnectionEventFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value is ConnectionStateEvent) {
            downstream.emit(value)
        }

    }
}
