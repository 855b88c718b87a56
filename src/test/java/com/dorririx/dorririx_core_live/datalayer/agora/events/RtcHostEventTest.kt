package com.dorririx.dorririx_core_live.datalayer.agora.events

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RtcHostEventTest {

    @Test
    fun screenShareHostIsNotARemoteHostWhileUserHostsAre() {
        val event = UserJoinedEvent(RemoteUserHost(7))
        assertTrue(event.isRemoteHost)

        event.rtcHost = ScreenShareHost(7)
        assertFalse(event.isRemoteHost)
        assertTrue(UserOfflineEvent(3, LocalUserHost(3)).isRemoteHost)
    }
}
