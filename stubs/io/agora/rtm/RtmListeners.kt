// Stand-in for the Agora RTM SDK's listener and callback interfaces (see RtmClient.kt), with the
// callbacks the in-process service delivers.
package io.agora.rtm

interface ResultCallback<T> {
    fun onSuccess(result: T?)
    fun onFailure(errorInfo: ErrorInfo?)
}

interface RtmClientListener {
    fun onConnectionStateChanged(state: Int, reason: Int)
    fun onMessageReceived(message: RtmMessage?, peerId: String?)
}

interface RtmChannelListener {
    fun onMemberCountUpdated(memberCount: Int)
    fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?)
    fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?)
    fun onMemberJoined(member: RtmChannelMember?)
    fun onMemberLeft(member: RtmChannelMember?)
}

interface RtmCallEventListener {
    fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?)
    fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?)
    fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?)
    fun onLocalInvitationCanceled(localInvitation: LocalInvitation?)
    fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int)
    fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?)
    fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?)
    fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?)
    fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?)
}
