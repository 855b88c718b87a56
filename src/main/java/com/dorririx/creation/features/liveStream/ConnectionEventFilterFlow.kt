/*
 * Wraps an upstream LiveEvent flow so each collector gets only ConnectionStateEvent items;
 * filtering starts lazily on every collect call.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectionEventFilterFlow(private val upstream: Flow<LiveEvent>) : Flow<LiveEvent> {

    override suspend fun collect(value: FlowCollector<LiveEvent>) {
        upstream.collect(ConnectionEventFilterCollector(value))
    }
}
