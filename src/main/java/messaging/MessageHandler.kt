package messaging

/**
 * Handles the data payload of a push message that the push SDK does not show itself
 * (NotificationHandler shows it as a notification).
 */
interface MessageHandler {
    fun onMessageReceived(data: Map<String, String>)
}
