/*
 * Watches invitation records for one channel and turns their status changes into call-invitation
 * events on the event flow. Only the broadcaster role registers an observer. The registration is
 * kept in a field so that a later initClient call can replace it and removeListeners can detach
 * it.
 */
package com.dorririx.dorririx_firestore_imp.source

import app.messaging.CallInvitation
import com.google.firebase.firestore.ListenerRegistration
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.data.InvitationStatus
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow

class FirestoreInviteManager(
    private val fireStoreReadHelper: FireStoreReadHelper,
    private val fireStoreWriteHelper: FireStoreWriteHelper,
    private val rtmClientEventFlow: CallInvitationEventFlow,
    private val channelId: String
) {

    fun initClient(clientRole: ClientRole) {
        when (clientRole) {
            ClientRole.BROADCASTER -> {
                // remove old listener
                incomingListener?.remove()
                // add new listener
                incomingListener = fireStoreReadHelper.observeInvitations(
                    channelId
                ) { senderId, payload, status ->
                    when (status) {
                        // Status arrives as an Int and is compared with enum ordinals, so
                        // reordering InvitationStatus changes which branch runs; statuses other
                        // than these two produce no event.
                        InvitationStatus.PENDING.ordinal -> {
                            rtmClientEventFlow.onCallInvitationEnded(CallInvitation(senderId, "", payload, null) { payload })
                        }
                        InvitationStatus.CANCELLED.ordinal -> {
                            rtmClientEventFlow.onCallInvitationFailed(CallInvitation(senderId, "", payload, null) { payload })
                        }
                    }
                }
            }
            else -> {
                // only broadcasters listen for invitations
            }

        }
    }


    /**
     * Either registration may be null, and its removal is then skipped; the fields keep their
     * references afterwards.
     */
    fun removeListeners() {
        outgoingListener?.remove()
        incomingListener?.remove()
    }


    private var outgoingListener: ListenerRegistration? = null
    /**
     * Holds the current broadcaster observer returned by observeInvitations.
     */
    private var incomingListener: ListenerRegistration? = null
}
