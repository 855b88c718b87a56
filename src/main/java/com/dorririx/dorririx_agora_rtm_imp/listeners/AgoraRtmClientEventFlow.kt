package com.dorririx.dorririx_agora_rtm_imp.listeners

import com.dorririx.dorririx_agora_rtm_imp.ext.getInstance
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow
import app.events4.EventStream
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage

/**
 * The Agora client's listener and its call manager's listener at once, so connection and
 * invitation callbacks arrive at one place. Invitation callbacks go into the
 * CallInvitationEventFlow defaults as the Firestore invite manager sends them: an incoming
 * invitation as ended, its cancel as failed, a cancelled own invitation as received. The event
 * flow is built on first access.
 */
class AgoraRtmClientEventFlow : RtmClientListener, RtmCallEventListener, CallInvitationEventFlow {

    private val eventStream: EventStream by lazy {
        EventFlowImp()
    }

    override fun getEventFlow(): EventStream = eventStream

    override fun onConnectionStateChanged(state: Int, reason: Int) {
    }

    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
    }

    override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {
    }

    override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?) {
        onCallInvitationAccepted(localInvitation.getInstance(), response)
    }

    override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) {
        onCallInvitationRejected(localInvitation.getInstance(), response)
    }

    override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {
        onCallInvitationReceived(localInvitation.getInstance())
    }

    override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) {
    }

    override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) {
        onCallInvitationEnded(remoteInvitation.getInstance())
    }

    override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {
    }

    override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {
    }

    override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {
        onCallInvitationFailed(remoteInvitation.getInstance())
    }
}
