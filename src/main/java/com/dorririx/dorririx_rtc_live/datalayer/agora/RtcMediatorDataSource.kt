package com.dorririx.dorririx_rtc_live.datalayer.agora

import com.dorririx.dorririx_core_live.datalayer.agora.events.RtcEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import mask.UserIdMask

class RtcMediatorDataSource(userIdMask: UserIdMask) {

    private val mediators: List<MediatorListener> = listOf(UserIdMediator(userIdMask))

    fun read(flow : Flow<RtcEvent>): Flow<RtcEvent> {
        // Every event is passed to all mediators before it is emitted unchanged
        return flow.map {
            // Mediators run in list order; an exception thrown by one propagates and ends the
            // collected flow.
            mediators.forEach { mediator: MediatorListener -> mediator.onEvent(event = it) }
            it
        }
    }

}
