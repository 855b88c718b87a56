package messaging

/**
 * Handles the data map of an incoming push message (the app's NotificationHandler shows it as a
 * notification).
 */
interface MessageHandler {
    fun onMessageReceived(data: Map<String, String>)
}
