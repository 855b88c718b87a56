/*
 * A channel message request. replyId is declared in the body, so equality and copy ignore it.
 */
package app.messaging

data class ChannelMessageRequest(val text: String?, val type: String?, val userId: String?, val messageId: String?) : MessageRequest(text, type, userId, messageId) {
        var replyId: String? = null
}
