/*
 * Turns status updates on a sent invitation into accept or reject events, rebuilding the
 * invitation from the update and the original invitation.
 */
package com.dorririx.dorririx_firestore_imp.source

import app.messaging.CallInvitation
import com.dorririx.dorririx_firestore_imp.data.InvitationStatus
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow

internal class SendLocalInvitationListener(
    private val eventFlow: CallInvitationEventFlow,
    private val callInvitation: CallInvitation
) : (String, String, Int) -> Unit {

    override fun invoke(senderId: String, payload: String, status: Int) {
        // Any other status value produces no event.
        when (status) {
            // An accepted event takes its peer from the update's senderId, while a rejected one
            // keeps the original peerId; both keep the original callerId and pass null as the
            // second argument.
            InvitationStatus.ACCEPTED.ordinal -> {
                eventFlow.onCallInvitationAccepted(
                    CallInvitation(senderId, callInvitation.callerId, payload, null) { payload },
                    null
                )

            }

            InvitationStatus.REJECTED.ordinal -> {
                eventFlow.onCallInvitationRejected(
                    CallInvitation(callInvitation.peerId, callInvitation.callerId, payload, null) { payload },
                    null
                )

            }
        }

    }

}
