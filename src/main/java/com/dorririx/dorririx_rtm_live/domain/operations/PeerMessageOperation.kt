/*
 * Exposes a peer message sender through a value holder. Each send logs the request text, then
 * hands the request to the RTM SDK client with a new callback that logs whether delivery worked.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import agora.support.AgoraLogger
import agora.support.ResultCallback
import app.messaging.PeerMessageRequest
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import live.rtc.AbstractValueHolder

class PeerMessageOperation(private val rtmCliDataSource: RtmClientDataSource) : AbstractValueHolder<PeerMessageSender>(){

    override val value: PeerMessageSender
        get() = sender

    private val sender: PeerMessageSender = object : PeerMessageSender {

        override fun sendPeerMessage(peerMessageRequest: PeerMessageRequest) {
            send(peerMessageRequest, PeerMessageCallback())
        }

        private fun send(peerMessageRequest: PeerMessageRequest, agoraCallback: ResultCallback<Boolean>) {
            AgoraLogger.logSendingMessage(peerMessageRequest.text)
            // The client is fetched from the data source on every send rather than kept in a
            // field, so whichever client the data source holds at that moment is used.
            rtmCliDataSource.getRtmSdkClient().sendPeerMessage(peerMessageRequest, agoraCallback)
        }

    }

}
