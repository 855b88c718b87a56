package com.dorririx.common.live.loggers

import com.dorririx.core.live.loggers.LiveDebugEventsLogger
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteTransition

/**
 * The co-host invites' log (CreationInviteVM): each step goes to the live debug events log, its
 * type naming the flow, its name the step and its context the stream.
 */
class LiveLogger(private val debugEventsLogger: LiveDebugEventsLogger) {

    fun logJoinInvite(action: String, stream: String, data: String) =
        debugEventsLogger.logEvent("join_invite", action, stream, data)

    fun logStreamInvite(action: String, stream: String, data: String) =
        debugEventsLogger.logEvent("stream_invite", action, stream, data)

    fun logError(action: String, stream: String, data: String) =
        debugEventsLogger.logEvent("invite_error", action, stream, data)

    fun logTransition(stream: String, transition: InviteTransition) =
        debugEventsLogger.logEvent("invite_transition", transition.toState, stream, transition.id)
}
