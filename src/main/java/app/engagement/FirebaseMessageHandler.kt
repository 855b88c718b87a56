/*
 * Forwards the data map of each received Firebase message to the analytics component from
 * MoengageComponentHolder, whose componentProvider must be set beforehand.
 */
package app.engagement

import com.google.firebase.messaging.RemoteMessage
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import messaging.MessageListener

class FirebaseMessageHandler : MessageListener {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        MoengageComponentHolder.componentProvider!!.invoke().apply {
            analytics.onMessageReceived(remoteMessage.data)
        }
    }
}
