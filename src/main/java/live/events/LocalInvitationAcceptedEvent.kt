/*
 * Signals that a locally sent call invitation was accepted. It extends the sealed AgoraEventBase
 * and also implements AgoraInviteEvent, so the wrapped invitation can be read through
 * invitation().
 */
package live.events

import app.messaging.CallInvitation
import rtmevents.AgoraInviteEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class LocalInvitationAcceptedEvent(private val callInvitation: CallInvitation?) :
    AgoraEventBase(EventType.localInvitationAccepted()), AgoraInviteEvent {
    /**
     * Returns the same possibly-null invitation passed to the constructor.
     */
    override fun invitation() = callInvitation

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalInvitationAcceptedEvent) return false
        if (callInvitation != other.callInvitation) return false
        return true
    }

    override fun hashCode(): Int {
        return callInvitation?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "LocalInvitationAccepted(callInvitation=$callInvitation)"
    }
}
