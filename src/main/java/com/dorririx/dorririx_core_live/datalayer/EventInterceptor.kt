/*
 * Maps an AgoraEvent to the event that is passed on downstream.
 */
package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent

interface EventInterceptor {
    fun intercept(rtEventResponse : AgoraEvent) : AgoraEvent
}
