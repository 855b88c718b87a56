// Stand-in for the Agora RTM SDK's RtmChannel (see RtmClient.kt): joining adds this client to the
// in-process channel, and a channel message reaches every other member's listener.
package io.agora.rtm

class RtmChannel internal constructor(
    private val client: RtmClient,
    val id: String,
    internal val listener: RtmChannelListener?
) {
    private var joinedAs: String? = null

    fun join(callback: ResultCallback<Void>?) {
        val userId = client.userId
        if (userId == null) {
            callback?.onFailure(ErrorInfo(RtmHub.JOIN_CHANNEL_ERR_NOT_LOGGED_IN, "not logged in"))
            return
        }
        if (joinedAs != null) {
            callback?.onFailure(ErrorInfo(RtmHub.JOIN_CHANNEL_ERR_ALREADY_JOINED, "already joined"))
            return
        }
        joinedAs = userId
        val members = RtmHub.members(id)
        val others = members.values.toList()
        members[userId] = this
        callback?.onSuccess(null)
        others.forEach { it.listener?.onMemberJoined(RtmChannelMember(userId, id)) }
        RtmHub.notifyMemberCount(id)
    }

    fun leave(callback: ResultCallback<Void>?) {
        val userId = joinedAs
        if (userId == null) {
            callback?.onFailure(ErrorInfo(RtmHub.LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL, "not in channel"))
            return
        }
        remove()
        callback?.onSuccess(null)
        RtmHub.members(id).values.toList().forEach { it.listener?.onMemberLeft(RtmChannelMember(userId, id)) }
        RtmHub.notifyMemberCount(id)
    }

    fun sendMessage(message: RtmMessage?, options: SendMessageOptions?, callback: ResultCallback<Void>?) {
        val userId = joinedAs
        if (userId == null || message == null) {
            callback?.onFailure(ErrorInfo(RtmHub.CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL, "not in channel"))
            return
        }
        callback?.onSuccess(null)
        val member = RtmChannelMember(userId, id)
        RtmHub.members(id).filterKeys { it != userId }.values.toList().forEach {
            it.listener?.onMessageReceived(RtmMessage(message.text), member)
        }
    }

    fun release() {
        if (joinedAs != null) remove()
    }

    private fun remove() {
        val members = RtmHub.members(id)
        if (members[joinedAs] === this) members.remove(joinedAs)
        joinedAs = null
    }
}
