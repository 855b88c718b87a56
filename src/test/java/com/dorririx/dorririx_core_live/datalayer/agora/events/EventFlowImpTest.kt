package com.dorririx.dorririx_core_live.datalayer.agora.events

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class EventFlowImpTest {

    @Test
    fun eventsFlowOnlyAfterTheChannelOpensAndClosingClearsTheReplay() = runBlocking {
        val eventFlow = EventFlowImp()
        eventFlow.onEvent(GenericEvent())

        eventFlow.isActive()
        val joined = UserJoinedEvent(RemoteUserHost(5))
        eventFlow.onEvent(joined)
        yield()
        assertSame(joined, eventFlow.events().first())

        eventFlow.isReady()
        assertNull(withTimeoutOrNull(200) { eventFlow.events().first() })
    }
}
