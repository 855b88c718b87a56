/*
 * Supplies a FlowSource whose getFlow returns a flow that completes at once without emitting, so
 * collectors receive no AgoraEvent values.
 */
package com.dorririx.homeImpl.vibe

import com.dorririx.dorririx_core_live.datalayer.FlowSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

// Source that emits no streaming events.
class EventFlowSource : FlowSource<AgoraEvent> {
    override suspend fun getFlow(): Flow<AgoraEvent> {
        return emptyFlow()
    }

}
