// Stand-in for the Agora RTM service (see RtmClient.kt): the in-process registry of logged-in
// clients, joined channel members and channel attributes, with the SDK's error and state codes
// the stand-in reports.
package io.agora.rtm

internal object RtmHub {
    const val CONNECTION_STATE_DISCONNECTED = 1
    const val CONNECTION_STATE_CONNECTED = 3
    const val CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2
    const val CONNECTION_CHANGE_REASON_LOGOUT = 5

    const val LOGIN_ERR_INVALID_ARGUMENT = 3
    const val LOGIN_ERR_ALREADY_LOGIN = 8
    const val LOGOUT_ERR_USER_NOT_LOGGED_IN = 102
    const val JOIN_CHANNEL_ERR_NOT_LOGGED_IN = 102
    const val JOIN_CHANNEL_ERR_ALREADY_JOINED = 6
    const val LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL = 5
    const val CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL = 5
    const val PEER_MESSAGE_ERR_PEER_UNREACHABLE = 3
    const val PEER_MESSAGE_ERR_NOT_LOGGED_IN = 102
    const val ATTRIBUTE_OPERATION_ERR_NOT_READY = 101
    const val INVITATION_ERR_PEER_OFFLINE = 1
    const val INVITATION_ERR_NOT_LOGGED_IN = 102

    /** Logged-in clients by user id. */
    val clients = LinkedHashMap<String, RtmClient>()

    /** Joined channels by channel id, then their members' channels by user id. */
    val channels = LinkedHashMap<String, LinkedHashMap<String, RtmChannel>>()

    /** Channel attributes by channel id, then by key. */
    val attributes = LinkedHashMap<String, LinkedHashMap<String, RtmChannelAttribute>>()

    fun members(channelId: String): LinkedHashMap<String, RtmChannel> =
        channels.getOrPut(channelId) { LinkedHashMap() }

    fun notifyAttributes(channelId: String) {
        val current = attributes[channelId]?.values?.toMutableList() ?: mutableListOf()
        members(channelId).values.toList().forEach { it.listener?.onAttributesUpdated(ArrayList(current)) }
    }

    fun notifyMemberCount(channelId: String) {
        val joined = members(channelId)
        joined.values.toList().forEach { it.listener?.onMemberCountUpdated(joined.size) }
    }
}
