// Stand-in for the Agora RTM SDK's call invitations (RtmCallManager, LocalInvitation,
// RemoteInvitation; see RtmClient.kt): an invitation goes to the callee's client in this process,
// and each side's call listener hears the other's answer.
package io.agora.rtm

class RtmCallManager internal constructor(private val client: RtmClient) {
    private var listener: RtmCallEventListener? = null

    fun setEventListener(listener: RtmCallEventListener?) {
        this.listener = listener
    }

    fun createLocalInvitation(calleeId: String?): LocalInvitation = LocalInvitation(calleeId)

    fun sendLocalInvitation(invitation: LocalInvitation, callback: ResultCallback<Void>?) {
        val callerId = client.userId
        if (callerId == null) {
            callback?.onFailure(ErrorInfo(RtmHub.INVITATION_ERR_NOT_LOGGED_IN, "not logged in"))
            return
        }
        val callee = invitation.calleeId?.let { RtmHub.clients[it] }
        callback?.onSuccess(null)
        if (callee == null) {
            listener?.onLocalInvitationFailure(invitation, RtmHub.INVITATION_ERR_PEER_OFFLINE)
            return
        }
        val remote = RemoteInvitation(callerId, invitation)
        invitation.remote = remote
        listener?.onLocalInvitationReceivedByPeer(invitation)
        callee.rtmCallManager.listener?.onRemoteInvitationReceived(remote)
    }

    fun cancelLocalInvitation(invitation: LocalInvitation, callback: ResultCallback<Void>?) {
        callback?.onSuccess(null)
        listener?.onLocalInvitationCanceled(invitation)
        val remote = invitation.remote ?: return
        invitation.remote = null
        calleeManager(invitation)?.listener?.onRemoteInvitationCanceled(remote)
    }

    fun acceptRemoteInvitation(invitation: RemoteInvitation, callback: ResultCallback<Void>?) {
        answer(invitation, callback) { caller ->
            listener?.onRemoteInvitationAccepted(invitation)
            caller?.onLocalInvitationAccepted(invitation.local, invitation.response)
        }
    }

    fun refuseRemoteInvitation(invitation: RemoteInvitation, callback: ResultCallback<Void>?) {
        answer(invitation, callback) { caller ->
            listener?.onRemoteInvitationRefused(invitation)
            caller?.onLocalInvitationRefused(invitation.local, invitation.response)
        }
    }

    private fun answer(invitation: RemoteInvitation, callback: ResultCallback<Void>?, notify: (RtmCallEventListener?) -> Unit) {
        if (invitation.local.remote !== invitation) {
            callback?.onFailure(ErrorInfo(RtmHub.INVITATION_ERR_PEER_OFFLINE, "invitation no longer valid"))
            return
        }
        invitation.local.remote = null
        invitation.local.response = invitation.response
        callback?.onSuccess(null)
        notify(invitation.callerId?.let { RtmHub.clients[it] }?.rtmCallManager?.listener)
    }

    private fun calleeManager(invitation: LocalInvitation) =
        invitation.calleeId?.let { RtmHub.clients[it] }?.rtmCallManager
}
