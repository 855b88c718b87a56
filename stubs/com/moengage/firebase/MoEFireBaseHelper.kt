// Stand-in for MoEngage's Firebase push module (com.moengage:moe-android-sdk), which Maven Central
// does not serve. The listeners are kept; tokens and messages reach them through passPushToken and
// passPushPayload.
package com.moengage.firebase

import auth.callbacks.TokenCallback
import com.google.firebase.messaging.RemoteMessage
import com.moengage.pushbase.model.Token
import messaging.MessageListener
import java.util.concurrent.CopyOnWriteArrayList

class MoEFireBaseHelper private constructor() {
    private val tokenListeners = CopyOnWriteArrayList<TokenCallback>()
    private val nonMoEngagePushListeners = CopyOnWriteArrayList<MessageListener>()

    fun addTokenListener(listener: TokenCallback) {
        tokenListeners.add(listener)
    }

    fun addNonMoEngagePushListener(listener: MessageListener) {
        nonMoEngagePushListeners.add(listener)
    }

    fun passPushToken(token: String) {
        tokenListeners.forEach { it.onToken(Token("FCM", token)) }
    }

    /** MoEngage's own pushes carry the "moengage" key; every other message goes to the listeners. */
    fun passPushPayload(remoteMessage: RemoteMessage) {
        if (!remoteMessage.data.containsKey("moengage")) {
            nonMoEngagePushListeners.forEach { it.onMessageReceived(remoteMessage) }
        }
    }

    companion object {
        private val sharedInstance by lazy { MoEFireBaseHelper() }

        fun getInstance(): MoEFireBaseHelper = sharedInstance
    }
}
