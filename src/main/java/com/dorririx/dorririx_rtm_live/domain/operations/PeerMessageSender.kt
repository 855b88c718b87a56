/*
 * Contract for sending a peer message request, with no result returned.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import app.messaging.PeerMessageRequest

interface PeerMessageSender {
    fun sendPeerMessage(peerMessageRequest: PeerMessageRequest)
}
