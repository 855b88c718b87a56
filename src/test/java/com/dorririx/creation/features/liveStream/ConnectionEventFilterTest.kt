package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionState
import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionStateEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.GenericEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ConnectionEventFilterTest {

    @Test
    fun onlyConnectionChangesReachTheHostScreen() = runBlocking {
        val lost = ConnectionStateEvent(ConnectionState.DISCONNECTED)
        val source = flowOf<LiveEvent>(GenericEvent(), lost, GenericEvent())

        assertEquals(listOf<LiveEvent>(lost), ConnectionEventFilter(source).toList())
    }
}
