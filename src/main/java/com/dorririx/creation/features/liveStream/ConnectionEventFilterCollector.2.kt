package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.flow.FlowCollector

class ConnectionEventFilterCollector(private val downstream: FlowCollector<LiveEvent>) : FlowCollector<LiveEvent> {
    override suspend fun emit(value: LiveEvent) {
        // Other events are dropped silently. Each emit suspends until the downstream collector
        // returns.
        if (value is ConnectionEvent) downstream.emit(value)
    }
}
