/*
 * Abstracts the messaging SDK client: initialization with an app context and id, login, channel
 * attribute and member-count queries, peer messages and call invitations, all answering through
 * ResultCallback. Methods with bodies are defaults that an implementation may keep.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.datasource

import android.content.Context
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.ChannelAttribute
import app.messaging.CallInvitation
import app.messaging.PeerMessageRequest
import agora.support.ResultCallback

interface RtmSdkClient {
    fun getChannelAttributes(channelId: String?, agoraCallback: ResultCallback<List<ChannelAttribute>?>)

    fun getChannelMemberCount(agoraCallback: ResultCallback<Int>?)

    fun initialize(appContext: Context?, appId: String?, agoraCallback: ResultCallback<Boolean>)

    fun loginRtm(rtmToken: String?, userId: String?, agoraCallback: ResultCallback<Boolean>)

    fun sendPeerMessage(peerMessageRequest: PeerMessageRequest, agoraCallback: ResultCallback<Boolean>)

    fun release()

    /*Optional methods*/
    fun onChannelAttributesUpdated(channelId: String?, attributes: List<ChannelAttribute>?) {}
    /**
     * Defaults to not ready, so a client that does not override this is never reported ready.
     */
    fun isClientReady(): Boolean = false
    /**
     * The default removes nothing yet reports success to the caller.
     */
    fun removeChannelAttributes(channelId: String?, keys: List<String>, agoraCallback: ResultCallback<Boolean>) {
        agoraCallback.onSuccess(true)
    }

    /*Call invitations (RtmClientDataSource.getCallManager); a client without them reports a failure*/
    fun sendLocalInvitation(callInvitation: CallInvitation, agoraCallback: ResultCallback<Boolean>) = agoraCallback.onFailure()
    fun cancelLocalInvitation(callInvitation: CallInvitation, agoraCallback: ResultCallback<Boolean>) = agoraCallback.onFailure()
    fun acceptRemoteInvitation(callInvitation: CallInvitation, agoraCallback: ResultCallback<Boolean>) = agoraCallback.onFailure()
    fun refuseRemoteInvitation(callInvitation: CallInvitation, agoraCallback: ResultCallback<Boolean>) = agoraCallback.onFailure()
}
