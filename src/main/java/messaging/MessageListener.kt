/*
 * Callback contract receiving incoming Firebase Cloud Messaging RemoteMessage instances.
 */
package messaging

import com.google.firebase.messaging.RemoteMessage

interface MessageListener {
    fun onMessageReceived(remoteMessage: RemoteMessage)
}
