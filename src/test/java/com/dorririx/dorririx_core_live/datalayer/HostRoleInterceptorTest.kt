package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.events.LocalUserHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.RemoteUserHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.ScreenShareHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import mask.UserIdMask
import org.junit.Assert.assertTrue
import org.junit.Test

class HostRoleInterceptorTest {

    @Test
    fun uidSharingAMaskBitBecomesTheVideoHostAndOthersScreenShare() {
        val interceptor = HostRoleInterceptor(UserIdMask(4))

        val video = interceptor.intercept(UserJoinedEvent(RemoteUserHost(6))) as UserJoinedEvent
        assertTrue(video.rtcHost is LocalUserHost)
        val share = interceptor.intercept(UserJoinedEvent(RemoteUserHost(3))) as UserJoinedEvent
        assertTrue(share.rtcHost is ScreenShareHost)

        val untouched = HostRoleInterceptor(UserIdMask(null)).intercept(UserJoinedEvent(RemoteUserHost(6))) as UserJoinedEvent
        assertTrue(untouched.rtcHost is RemoteUserHost)
    }
}
