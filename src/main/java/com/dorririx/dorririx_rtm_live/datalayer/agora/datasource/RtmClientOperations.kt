/*
 * Declares the client-side operations on the messaging session: checking login state and the
 * current channel, logging in and out, joining a channel with a role and an event listener,
 * sending channel messages through a given RtmSdkClient, and releasing it.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.datasource

import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow
import app.messaging.ChannelMessageRequest
import agora.support.ResultCallback

interface RtmClientOperations {
    fun isLoggedIn(): Boolean
    fun getCurrentChannelId():String?
    fun login(agoraCallback: ResultCallback<Boolean>)

    fun logout(agoraCallback: ResultCallback<Boolean>)

    fun sendChannelMessage(channelMessageRequest: ChannelMessageRequest, rtmSdkClient: RtmSdkClient, agoraCallback: ResultCallback<Boolean>)

    fun joinChannel(userId: String?, channelId: String?, streamId: String?, rtmToken: String?, clientRole: ClientRole, rtmChannelListener: RtmChannelEventFlow?)

    fun release()
}
