/*
 * Adapts the RTM client contract onto Firebase Auth and a Firestore channel API. Most operations
 * first check that a Firebase user is signed in, then forward to fireStoreManager and relay its
 * result to the ResultCallback, failing when no user exists. Login goes through loginWithCallback
 * with one shared retry listener, which signs in anonymously while no user exists and, once its
 * retries are used up, signals the event flow through a weak reference. getChannelMemberCount
 * detaches that listener, while initialize and isClientReady report success without doing any
 * work.
 */
package com.dorririx.dorririx_firestore_imp.source

import agora.support.ResultCallback
import android.content.Context
import app.messaging.PeerMessageRequest
import com.google.firebase.auth.FirebaseAuth
import com.dorririx.dorririx_firestore_imp.data.loginWithCallback
import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelApi
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmSdkClient
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.ChannelAttribute
import java.lang.ref.WeakReference

class FireStoreSdkClient(
    rtmClientEventFlow: CallInvitationEventFlow,
    fireStoreManager: FireStoreChannelApi,
    firebaseAuth: FirebaseAuth
) : RtmSdkClient {

    private val rtmClientEventFlow = rtmClientEventFlow
    /**
     * The retry callback reaches the event flow only through this weak reference, so once the flow
     * is collected the callback does nothing.
     */
    private val clientRef = WeakReference(rtmClientEventFlow)
    private val fireStoreManager = fireStoreManager
    private val firebaseAuth = firebaseAuth

    override fun initialize(
        appContext: Context?,
        appId: String?,
        agoraCallback: ResultCallback<Boolean>
    ) {
        agoraCallback.onSuccess(true)
    }

    override fun loginRtm(
        rtmToken: String?,
        userId: String?,
        agoraCallback: ResultCallback<Boolean>
    ) {
        firebaseAuth.loginWithCallback(
            userId,
            rtmToken,
            authListener,
            agoraCallback
        )
    }

    /**
     * This is built during construction, so it exists before loginRtm can run, and
     * removeAuthStateListener must receive this same instance to detach it.
     */
    private val authListener = AuthStateRetryListener {
        clientRef.get()?.onCallInvitationCancelled()
    }

    /**
     * Retries on the auth instance while no user is signed in; after three retries
     * [onRetryExhausted] is called.
     */
    class AuthStateRetryListener(private val onRetryExhausted: () -> Unit) :
        FirebaseAuth.AuthStateListener {
        private var userId: String? = null
        private var token: String? = null
        /**
         * Each null-user callback takes one from this count, so at most three anonymous sign-ins
         * run before the fourth null-user callback calls onRetryExhausted instead.
         */
        private var retriesLeft = 3

        override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
            val currentUser = firebaseAuth.currentUser
            if (currentUser == null) {
                if (retriesLeft > 0) {
                    retriesLeft--
                    firebaseAuth.signInAnonymously()
                } else {
                    onRetryExhausted()
                }
            } else {
                // A signed-in user restores the full budget, so only consecutive null-user
                // callbacks count toward exhaustion.
                retriesLeft = 3
            }
        }

        fun setCredentials(userId: String?, token: String?) {
            this.userId = userId
            this.token = token
            // New credentials also restore the full budget of three retries.
            retriesLeft = 3
        }

        companion object
    }

    override fun getChannelMemberCount(agoraCallback: ResultCallback<Int>?) {
        // Detaches the retry listener from auth and answers -1 instead of a member count.
        firebaseAuth.removeAuthStateListener(authListener)
        agoraCallback?.onSuccess(-1)
    }

    override fun isClientReady() = true

    override fun onChannelAttributesUpdated(
        channelId: String?,
        attributes: List<ChannelAttribute>?
    ) {
        val instance = firebaseAuth.currentUser
        if (instance == null) return
        attributes?.let { attrs ->
            fireStoreManager.updateAttributes(attrs.associate { it.key to it.value })
        }
    }

    override fun getChannelAttributes(
        channelId: String?,
        agoraCallback: ResultCallback<List<ChannelAttribute>?>
    ) {
        val instance = firebaseAuth.currentUser
        if (instance != null) {
            // Each entry becomes a ChannelAttribute with null as its third argument, and a null
            // map is reported as a successful null result rather than a failure.
            fireStoreManager.observeData { map ->
                if (map != null) {
                    val channelAttributes = ArrayList<ChannelAttribute>(map.size)
                    for ((key, value) in map) {
                        channelAttributes.add(ChannelAttribute(key, value, null))
                    }
                    agoraCallback.onSuccess(channelAttributes)
                } else {
                    agoraCallback.onSuccess(null)
                }
            }

        } else {
            agoraCallback.onFailure()
        }

    }

    override fun removeChannelAttributes(
        channelId: String?,
        keys: List<String>,
        agoraCallback: ResultCallback<Boolean>
    ) {
        val currentUser = firebaseAuth.currentUser
        if (currentUser != null) {
            fireStoreManager.removeAttributes(keys) {
                agoraCallback.onSuccess(it)
            }
        } else {
            agoraCallback.onFailure()
        }
    }

    override fun sendPeerMessage(
        peerMessageRequest: PeerMessageRequest,
        agoraCallback: ResultCallback<Boolean>
    ) {
        val currentUser = firebaseAuth.currentUser
        if (currentUser != null) {
            fireStoreManager.sendPeerMessage(peerMessageRequest) {
                agoraCallback.onSuccess(it)
            }
        } else {
            agoraCallback.onFailure()
        }
    }

    override fun release() {

    }


}
