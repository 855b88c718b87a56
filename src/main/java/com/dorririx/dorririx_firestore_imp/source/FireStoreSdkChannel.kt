package com.dorririx.dorririx_firestore_imp.source

import agora.support.ResultCallback
import com.google.firebase.auth.FirebaseAuth
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelApi
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientOperations
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmSdkClient
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow
import app.messaging.ChannelMessageRequest

internal class FireStoreSdkChannel(
    rtmSdkClient: RtmSdkClient,
    fireStoreManager: FireStoreChannelApi,
    firebaseAuth: FirebaseAuth
) : RtmClientOperations {

    /**
     * The cast runs lazily, so a client that is not a FireStoreSdkClient throws ClassCastException
     * only when sdkClient is first read, not at construction.
     */
    private val sdkClient by lazy { rtmSdkClient as FireStoreSdkClient }
    private var channelId: String? = null
    private val fireStoreManager = fireStoreManager
    private val firebaseAuth = firebaseAuth
    /**
     * This is set only in joinChannel, so joinChannel must run before logout is called with a
     * signed-in user.
     */
    private lateinit var clientRole: ClientRole

    /**
     * Always `false` for the Firestore channel.
     */
    override fun isLoggedIn(): Boolean = false

    /**
     * Gets current channel Id.
     *
     * @return the current channel Id.
     */
    override fun getCurrentChannelId(): String? {
        return channelId
    }

    /**
     * Leaves the Firestore channel and reports success.
     */
    override fun login(agoraCallback: ResultCallback<Boolean>) {
        fireStoreManager.leaveChannel()
        agoraCallback.onSuccess(true)
    }

    /**
     * Passes the client role to Firestore when a user is signed in, fails otherwise.
     * @param agoraCallback
     */
    override fun logout(agoraCallback: ResultCallback<Boolean>) {
        val user = firebaseAuth.currentUser
        if (user != null) {
            fireStoreManager.setClientRole(clientRole)
            agoraCallback.onSuccess(true)
        } else {
            agoraCallback.onFailure()
        }
    }

    /**
     * Sends a channel-wide message through Firestore; fails when no user is signed in.
     */
    override fun sendChannelMessage(
        channelMessageRequest: ChannelMessageRequest,
        rtmSdkClient: RtmSdkClient,
        agoraCallback: ResultCallback<Boolean>
    ) {
        val instance = firebaseAuth.currentUser
        if (instance != null) {
            // The Firestore result is forwarded unchanged, so a failed send reaches the caller as
            // onSuccess(false), not onFailure.
            fireStoreManager.sendChannelMessage(channelMessageRequest) {
                agoraCallback.onSuccess(it)
            }
        } else {
            agoraCallback.onFailure()
        }
    }

    /**
     * Remembers the channel and the client role, then joins the Firestore channel.
     * @param channelId The name of the channel that you want to join.
     */
    override fun joinChannel(
        userId: String?,
        channelId: String?,
        streamId: String?,
        rtmToken: String?,
        clientRole: ClientRole,
        rtmChannelListener: RtmChannelEventFlow?
    ) {
        // The channel is recorded before the join is attempted, so getCurrentChannelId returns it
        // even if the join does not complete. A null id clears it.
        this.channelId = channelId
        this.clientRole = clientRole
        fireStoreManager.joinChannel(channelId, streamId, rtmChannelListener)
    }

    /**
     * Nothing to release.
     */
    override fun release() {
    }
}
