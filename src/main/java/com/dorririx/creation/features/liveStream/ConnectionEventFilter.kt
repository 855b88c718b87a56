/*
 * Wraps a source flow of live events so that each collection runs the source through a
 * ConnectionEventFilterCollector built around the downstream collector.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectionEventFilter(private val source: Flow<LiveEvent>) : Flow<LiveEvent> {
    override suspend fun collect(collector: FlowCollector<LiveEvent>) {
        source.collect(ConnectionEventFilterCollector(collector))
    }
}
