/*
 * Wraps an AgoraEvent flow so that each emitted event passes through every interceptor before it
 * reaches collectors.
 */
package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mask.UserIdMask

class RtcMediatorDataSource(userIdMask: UserIdMask?) {

    private val interceptors = listOf<EventInterceptor>(HostRoleInterceptor(userIdMask))

    fun read(flow: Flow<AgoraEvent>): Flow<AgoraEvent> {
        return flow.map {
            // The same event instance is emitted, so only changes an interceptor makes to it in
            // place reach the output.
            interceptors.forEach { interceptor ->
                interceptor.intercept(it)
            }
            return@map it
        }
    }
}
