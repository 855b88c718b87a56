/*
 * Turns call-invitation callbacks into events on the stream returned by getEventFlow, which an
 * implementation supplies. Each callback except cancellation logs first and then emits one event
 * wrapping the invitation it was given, which may be null.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.listener

import live.events.CallInvitationEndedEvent
import live.events.CallInvitationFailedEvent
import live.events.EmptyEvent
import live.events.LocalInvitationAcceptedEvent
import live.events.LocalInvitationCanceledEvent
import live.events.LocalInvitationRefusedEvent
import app.messaging.CallInvitation
import app.events4.EventStream
import agora.support.AgoraLogger

interface CallInvitationEventFlow {
    fun getEventFlow(): EventStream

    fun onCallInvitationReceived(callInvitation: CallInvitation?) {
        AgoraLogger.logCallInvitationReceived()
        val event = LocalInvitationCanceledEvent(callInvitation)
        getEventFlow().onEvent(event)
    }

    /**
     * The content argument here and in onCallInvitationRejected is not passed into the event.
     */
    fun onCallInvitationAccepted(callInvitation: CallInvitation?, content: String?) {
        AgoraLogger.logCallInvitationAccepted()
        val event = LocalInvitationAcceptedEvent(callInvitation)
        getEventFlow().onEvent(event)
    }

    fun onCallInvitationRejected(callInvitation: CallInvitation?, content: String?) {
        AgoraLogger.logCallInvitationRejected()
        val event = LocalInvitationRefusedEvent(callInvitation)
        getEventFlow().onEvent(event)
    }

    /**
     * Emits an EmptyEvent with no invitation attached and writes no log entry.
     */
    fun onCallInvitationCancelled() {
        getEventFlow().onEvent(EmptyEvent())
    }

    fun onCallInvitationEnded(callInvitation: CallInvitation?) {
        AgoraLogger.logCallInvitationEnded()
        val event = CallInvitationEndedEvent(callInvitation)
        getEventFlow().onEvent(event)
    }

    fun onCallInvitationFailed(callInvitation: CallInvitation?) {
        AgoraLogger.logCallInvitationFailed()
        val event = CallInvitationFailedEvent(callInvitation)
        getEventFlow().onEvent(event)
    }
}
