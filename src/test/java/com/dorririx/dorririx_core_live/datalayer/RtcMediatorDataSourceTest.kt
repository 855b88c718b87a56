package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.events.HasRtcHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.LocalUserHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.RemoteUserHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import mask.UserIdMask
import org.junit.Assert.assertTrue
import org.junit.Test

class RtcMediatorDataSourceTest {

    @Test
    fun eventsReadThroughTheMediatorCarryTheirHostRole() = runBlocking {
        val events = RtcMediatorDataSource(UserIdMask(1))
            .read(flowOf(UserJoinedEvent(RemoteUserHost(5))))
            .toList()

        assertTrue((events.single() as HasRtcHost).rtcHost is LocalUserHost)
    }
}
