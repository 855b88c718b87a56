/*
 * A message request sent to one peer. toChannelMessageRequest keeps the shared fields, drops
 * peerId and leaves replyId null.
 */
package app.messaging

data class PeerMessageRequest(val text: String?, val peerId: String, val type: String?, val userId: String?, val messageId: String?) : MessageRequest(text, type, userId, messageId) {

    fun toChannelMessageRequest() = ChannelMessageRequest(text, type, userId, messageId)
}
