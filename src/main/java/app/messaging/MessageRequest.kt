/*
 * Sealed base of the message requests, keeping private copies of the shared fields.
 */
package app.messaging

sealed class MessageRequest(private val text: String?, private val type: String?, private val userId: String?, private val messageId: String?)
