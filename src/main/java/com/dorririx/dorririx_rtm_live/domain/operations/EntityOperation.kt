package com.dorririx.dorririx_rtm_live.domain.operations

import app.messaging.CallInvitation
import app.messaging.PeerMessageRequest

/**
 * Call invitations and peer messages of the messaging clients (RtmClientEntityOperations).
 */
interface EntityOperation {
    suspend fun acceptRemoteInvitation(callInvitation: CallInvitation): Boolean

    suspend fun sendLocalInvitation(callInvitation: CallInvitation): Boolean

    fun sendMessageSync(peerMessageRequest: PeerMessageRequest)

    suspend fun refuseRemoteInvitation(callInvitation: CallInvitation): Boolean

    suspend fun cancelLocalInvitation(callInvitation: CallInvitation): Boolean
}
