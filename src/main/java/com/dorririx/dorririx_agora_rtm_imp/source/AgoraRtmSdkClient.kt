/*
 * Adapts the Agora RTM client and its call manager to the RtmSdkClient interface, so callers work
 * with CallInvitation, PeerMessageRequest and ChannelAttribute instead of SDK types. initialize
 * has to run before any other method, because it creates the client and call manager that every
 * other call goes through. One event-flow object serves as the listener for both client events and
 * call events. Each asynchronous SDK ResultCallback is turned into the shared AgoraCallback, which
 * gets success or the SDK error code and description. Invitations round-trip through
 * CallInvitation.invitation: sendLocalInvitation stores the SDK object there, and cancel, accept
 * and refuse cast it back.
 */
package com.dorririx.dorririx_agora_rtm_imp.source

import android.content.Context
import com.dorririx.dorririx_agora_rtm_imp.ext.toChannelAttribute
import com.dorririx.dorririx_agora_rtm_imp.listeners.AgoraRtmClientEventFlow
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmSdkClient
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.ChannelAttribute
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow
import app.messaging.CallInvitation
import app.messaging.PeerMessageRequest
import io.agora.rtm.ChannelAttributeOptions
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmClient
import io.agora.rtm.SendMessageOptions
import agora.support.ResultCallback as AgoraCallback

internal class AgoraRtmSdkClient(private val rtmClientEventFlow: CallInvitationEventFlow) : RtmSdkClient {
    /**
     * The cast runs on first access, which is inside initialize, and throws ClassCastException
     * there if the constructor was given some other CallInvitationEventFlow implementation.
     */
    private val agoraRtmClientEventFlow by lazy {
        rtmClientEventFlow as AgoraRtmClientEventFlow
    }
    /**
     * Stays null until initialize sets it. Calls made through it with ?. before then do nothing,
     * and neither callback fires.
     */
    private var rtmCallManager: RtmCallManager? = null
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var rtmClient: RtmClient
    /**
     * The call manager is read from the new client before the listener is set, so call events go
     * to the same flow as client events. Success is reported at once, without waiting on any
     * server response.
     */
    override fun initialize(appContext: Context?, appId: String?, agoraCallback: AgoraCallback<Boolean>) {
        rtmClient = RtmClient.createInstance(appContext, appId, agoraRtmClientEventFlow)
        rtmCallManager = rtmClient.rtmCallManager
        rtmCallManager?.setEventListener(agoraRtmClientEventFlow)
        agoraCallback.onSuccess(true)
    }

    override fun cancelLocalInvitation(callInvitation: CallInvitation, agoraCallback: AgoraCallback<Boolean>) {
        // invitation has to be the LocalInvitation that sendLocalInvitation stored. For any
        // other value, the failure is reported without an error code.
        val localInvitation = callInvitation.invitation as? LocalInvitation
        if (localInvitation == null) {
            agoraCallback.onFailure()
            return
        }

        // If the call manager is null, the SDK is never called and agoraCallback is never invoked.
        rtmCallManager?.cancelLocalInvitation(localInvitation, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                agoraCallback.onSuccess(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)
            }
        })
    }

    override fun loginRtm(rtmToken: String?, userId: String?, agoraCallback: AgoraCallback<Boolean>) {
        // The SDK answers asynchronously, and the outcome is forwarded unchanged as true or as the
        // error code and description.
        rtmClient.login(rtmToken, userId, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                agoraCallback.onSuccess(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)
            }
        })
    }

    override fun getChannelMemberCount(agoraCallback: AgoraCallback<Int>?) {
        rtmClient.logout(object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                agoraCallback?.onSuccess(-1)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback?.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)
            }
        })
    }

    /**
     * callInvitation.invitation must hold a RemoteInvitation. Any other value, including null,
     * fails without an error code.
     */
    override fun refuseRemoteInvitation(callInvitation: CallInvitation, agoraCallback: AgoraCallback<Boolean>) {
        val remoteInvitation = callInvitation.invitation as? RemoteInvitation
        if (remoteInvitation == null) {
            agoraCallback.onFailure()
            return
        }

        rtmCallManager?.refuseRemoteInvitation(remoteInvitation, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                agoraCallback.onSuccess(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)
            }
        })
    }

    override fun getChannelAttributes(channelId: String?, agoraCallback: AgoraCallback<List<ChannelAttribute>?>) {
        // A null list from the SDK is passed on as null rather than as an empty list.
        rtmClient.getChannelAttributes(channelId, object : ResultCallback<List<RtmChannelAttribute>> {
            override fun onSuccess(t: List<RtmChannelAttribute>?) {
                val result = t?.map { it.toChannelAttribute() }
                agoraCallback.onSuccess(result)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)
            }
        })
    }

    override fun onChannelAttributesUpdated(channelId: String?, channelAttributes: List<ChannelAttribute>?) {
        // Each key and value pair is copied into an SDK attribute. The null callback means the
        // outcome of the write is never reported.
        val rtmAttributes = channelAttributes?.map { RtmChannelAttribute(it.key, it.value) }
        // Passing true to ChannelAttributeOptions asks the SDK to notify channel members of the
        // change.
        rtmClient.addOrUpdateChannelAttributes(channelId, rtmAttributes, ChannelAttributeOptions(true), null)
    }

    override fun sendLocalInvitation(callInvitation: CallInvitation, agoraCallback: AgoraCallback<Boolean>) {
        // Returns null when the call manager is unavailable, which produces a failure with no
        // error code.
        val localInvitation = rtmClient.rtmCallManager?.createLocalInvitation(callInvitation.peerId)
        if (localInvitation == null) {
            agoraCallback.onFailure()
            return
        }

        localInvitation.content = callInvitation.payload
        // The invitation is stored before sending, so cancelLocalInvitation can find it while the
        // send is still pending. A later send replaces the stored object.
        callInvitation.invitation = localInvitation
        rtmClient.rtmCallManager?.sendLocalInvitation(localInvitation, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                agoraCallback.onSuccess(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)
            }
        })
    }

    override fun removeChannelAttributes(channelId: String?, keys: List<String>, agoraCallback: AgoraCallback<Boolean>) {
        // Passing false means channel members are not notified of the deletion.
        rtmClient.deleteChannelAttributesByKeys(channelId, keys, ChannelAttributeOptions(false), object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                agoraCallback.onSuccess(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)
            }
        })
    }

    override fun sendPeerMessage(peerMessageRequest: PeerMessageRequest, agoraCallback: AgoraCallback<Boolean>) {
        // The message uses default SendMessageOptions, and only its text is set from the request.
        val message = rtmClient.createMessage()
        message.text = peerMessageRequest.text
        val sendMessageOptions = SendMessageOptions()
        rtmClient.sendMessageToPeer(peerMessageRequest.peerId, message, sendMessageOptions, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                agoraCallback.onSuccess(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)
            }
        })
    }

    override fun acceptRemoteInvitation(callInvitation: CallInvitation, agoraCallback: AgoraCallback<Boolean>) {
        val remoteInvitation = callInvitation.invitation as? RemoteInvitation
        if (remoteInvitation == null) {
            agoraCallback.onFailure()
            return
        }

        // The payload is set as the response before accepting, so the inviter receives it with the
        // acceptance.
        remoteInvitation.response = callInvitation.payload
        rtmClient.rtmCallManager?.acceptRemoteInvitation(remoteInvitation, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                agoraCallback.onSuccess(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                agoraCallback.onFailure(errorInfo?.errorCode, errorInfo?.errorDescription)

            }
        })
    }

    /**
     * Returns the SDK message typed as Any, so callers must cast it to use it.
     */
    fun createMessage(text: String?): Any {
        return rtmClient.createMessage(text)
    }

    override fun release() {
        // Afterwards rtmClient still refers to the released instance, and nothing here stops later
        // calls on it.
        rtmClient.release()
    }

    override fun isClientReady(): Boolean {
        return false
    }
}
