// Stand-in for the Agora RTM SDK (io.agora.rtm, RtmClient), which can't be had. There is no
// Agora server here: clients, channels, channel attributes, peer messages and call invitations
// live in this process (RtmHub), so what one client sends the other clients in this process
// receive. Callbacks run on the caller's thread. Only the members the app calls.
package io.agora.rtm

import android.content.Context

class RtmClient private constructor(
    internal val appId: String?,
    internal val listener: RtmClientListener?
) {
    internal var userId: String? = null

    val rtmCallManager: RtmCallManager = RtmCallManager(this)

    fun login(token: String?, userId: String?, callback: ResultCallback<Void>?) {
        if (userId.isNullOrEmpty()) {
            callback?.onFailure(ErrorInfo(RtmHub.LOGIN_ERR_INVALID_ARGUMENT, "invalid user id"))
            return
        }
        if (this.userId != null) {
            callback?.onFailure(ErrorInfo(RtmHub.LOGIN_ERR_ALREADY_LOGIN, "already logged in"))
            return
        }
        this.userId = userId
        RtmHub.clients[userId] = this
        listener?.onConnectionStateChanged(RtmHub.CONNECTION_STATE_CONNECTED, RtmHub.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS)
        callback?.onSuccess(null)
    }

    fun logout(callback: ResultCallback<Void>?) {
        val id = userId
        if (id == null) {
            callback?.onFailure(ErrorInfo(RtmHub.LOGOUT_ERR_USER_NOT_LOGGED_IN, "not logged in"))
            return
        }
        RtmHub.channels.values.forEach { it.remove(id) }
        if (RtmHub.clients[id] === this) RtmHub.clients.remove(id)
        userId = null
        listener?.onConnectionStateChanged(RtmHub.CONNECTION_STATE_DISCONNECTED, RtmHub.CONNECTION_CHANGE_REASON_LOGOUT)
        callback?.onSuccess(null)
    }

    fun createChannel(channelId: String?, listener: RtmChannelListener?): RtmChannel? {
        if (channelId.isNullOrEmpty()) return null
        return RtmChannel(this, channelId, listener)
    }

    fun createMessage(): RtmMessage = RtmMessage(null)

    fun createMessage(text: String?): RtmMessage = RtmMessage(text)

    fun sendMessageToPeer(peerId: String?, message: RtmMessage?, options: SendMessageOptions?, callback: ResultCallback<Void>?) {
        val from = userId
        if (from == null) {
            callback?.onFailure(ErrorInfo(RtmHub.PEER_MESSAGE_ERR_NOT_LOGGED_IN, "not logged in"))
            return
        }
        val peer = peerId?.let { RtmHub.clients[it] }
        if (peer == null || message == null) {
            callback?.onFailure(ErrorInfo(RtmHub.PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer unreachable"))
            return
        }
        peer.listener?.onMessageReceived(RtmMessage(message.text), from)
        callback?.onSuccess(null)
    }

    fun getChannelAttributes(channelId: String?, callback: ResultCallback<List<RtmChannelAttribute>>?) {
        if (userId == null) {
            callback?.onFailure(ErrorInfo(RtmHub.ATTRIBUTE_OPERATION_ERR_NOT_READY, "not logged in"))
            return
        }
        val attributes = RtmHub.attributes[channelId]?.values?.toList() ?: emptyList()
        callback?.onSuccess(attributes)
    }

    fun addOrUpdateChannelAttributes(
        channelId: String?,
        attributes: List<RtmChannelAttribute>?,
        options: ChannelAttributeOptions?,
        callback: ResultCallback<Void>?
    ) {
        val id = userId
        if (id == null || channelId == null) {
            callback?.onFailure(ErrorInfo(RtmHub.ATTRIBUTE_OPERATION_ERR_NOT_READY, "not logged in"))
            return
        }
        val stored = RtmHub.attributes.getOrPut(channelId) { LinkedHashMap() }
        attributes?.forEach {
            stored[it.key] = RtmChannelAttribute(it.key, it.value).apply {
                lastUpdateUserId = id
                lastUpdateTs = System.currentTimeMillis()
            }
        }
        callback?.onSuccess(null)
        if (options?.enableNotificationToChannelMembers == true) RtmHub.notifyAttributes(channelId)
    }

    fun deleteChannelAttributesByKeys(
        channelId: String?,
        keys: List<String>?,
        options: ChannelAttributeOptions?,
        callback: ResultCallback<Void>?
    ) {
        if (userId == null || channelId == null) {
            callback?.onFailure(ErrorInfo(RtmHub.ATTRIBUTE_OPERATION_ERR_NOT_READY, "not logged in"))
            return
        }
        val stored = RtmHub.attributes[channelId]
        keys?.forEach { stored?.remove(it) }
        callback?.onSuccess(null)
        if (options?.enableNotificationToChannelMembers == true) RtmHub.notifyAttributes(channelId)
    }

    fun release() {
        val id = userId ?: return
        RtmHub.channels.values.forEach { it.remove(id) }
        if (RtmHub.clients[id] === this) RtmHub.clients.remove(id)
        userId = null
    }

    companion object {
        @JvmStatic
        fun createInstance(context: Context?, appId: String?, listener: RtmClientListener?): RtmClient {
            if (appId.isNullOrEmpty()) throw IllegalArgumentException("invalid app id")
            return RtmClient(appId, listener)
        }
    }
}
