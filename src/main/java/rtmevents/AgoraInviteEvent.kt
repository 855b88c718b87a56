package rtmevents

import app.messaging.CallInvitation

/**
 * An invitation event of a messaging client, as the call-invitation listener
 * (CallInvitationEventFlow) sends them: a pending invitation received is its "ended" event, a
 * received invitation its caller cancelled the "failed" one, and an own invitation accepted the
 * "local invitation accepted" one.
 */
interface AgoraInviteEvent {
    fun invitation(): CallInvitation?
}

typealias InviteReceivedEvent = live.events.CallInvitationEndedEvent

typealias InviteRevokedEvent = live.events.CallInvitationFailedEvent

typealias InviteStartedEvent = live.events.LocalInvitationAcceptedEvent
