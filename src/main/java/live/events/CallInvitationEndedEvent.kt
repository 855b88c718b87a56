package live.events

import app.messaging.CallInvitation
import rtmevents.AgoraInviteEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class CallInvitationEndedEvent(private val callInvitation: CallInvitation?) :
    AgoraEventBase(EventType.callInvitationEnded()), AgoraInviteEvent {
    override fun invitation() = callInvitation

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallInvitationEndedEvent) return false
        if (callInvitation != other.callInvitation) return false
        return true
    }

    override fun hashCode(): Int {
        return callInvitation?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CallInvitationEnded(callInvitation=$callInvitation)"
    }
}
