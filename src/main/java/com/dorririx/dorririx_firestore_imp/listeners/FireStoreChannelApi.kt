/*
 * Declares channel operations: joining and leaving, setting a client role, watching, updating and
 * removing string attributes, and sending channel or peer messages, with removal and sends
 * reporting their outcome through Boolean callbacks.
 */
package com.dorririx.dorririx_firestore_imp.listeners

import app.messaging.ChannelMessageRequest
import app.messaging.PeerMessageRequest
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow

interface FireStoreChannelApi {
    /**
     * All three arguments are nullable, so implementations must cope with a missing channel id,
     * stream id or event flow.
     */
    fun joinChannel(
        channelId: String?,
        streamId: String?,
        channelEventFlow: RtmChannelEventFlow?
    )
    fun observeData(data: (Map<String, String>?) -> Unit)
    fun removeAttributes(keys: List<String>,onSuccess: (Boolean) -> Unit)
    fun updateAttributes(data: Map<String, String>)
    fun setClientRole(clientRole: ClientRole)
    fun leaveChannel()
    fun sendChannelMessage(
        channelMessageRequest: ChannelMessageRequest,
        onSuccess: (Boolean) -> Unit
    )
    fun sendPeerMessage(peerMessageRequest: PeerMessageRequest, onSuccess: (Boolean) -> Unit)

}
