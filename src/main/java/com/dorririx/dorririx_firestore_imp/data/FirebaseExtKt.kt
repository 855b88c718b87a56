package com.dorririx.dorririx_firestore_imp.data

import agora.support.ResultCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.c_2
import com.dorririx.dorririx_firestore_imp.source.FireStoreSdkClient
import app.config2.SessionInfo

/**
 * agoraCallback gets true only after credentials are set and the listener goes to d; a failed or
 * cancelled j() task reports false.
 */
fun FirebaseAuth.loginWithCallback(
    userId: String?,
    rtmToken: String?,
    authListener: FireStoreSdkClient.AuthStateRetryListener,
    agoraCallback: ResultCallback<Boolean>
) {
    // h receives the listener on both paths, before any credentials are set.
    this.h(authListener)
    if (this.f() == null) {
        val resultListener = this.j()
        resultListener.addOnSuccessListener { _ ->
            loginWithAuthListener(userId, rtmToken, authListener, this)
            agoraCallback.onSuccess(true)
        }.addOnFailureListener {
            agoraCallback.onSuccess(false)
        }.addOnCanceledListener {
            agoraCallback.onSuccess(false)
        }

    } else {
        loginWithAuthListener(userId, rtmToken, authListener, this)
        agoraCallback.onSuccess(true)
    }
}

private fun loginWithAuthListener(
    userId: String?,
    rtmToken: String?,
    authListener: FireStoreSdkClient.AuthStateRetryListener,
    firebaseAuth: FirebaseAuth,
) {
    // Credentials go onto the listener before d receives it.
    authListener.setCredentials(userId, rtmToken)
    firebaseAuth.d(authListener)
}

fun FirebaseApp.getStreamInfoReference(
    storageConfig: SessionInfo,
    channelId: String?,
    streamId: String?
): c_2? {
    // Null, empty or blank ids give null. Segments run config name, liveStream, channel, stream,
    // streamInfo; e.g. name/liveStream/c1/s1/streamInfo.
    if (streamId.isNullOrBlank() || channelId.isNullOrBlank()) return null
    return FirebaseFirestore.getInstance(this)
        .a(storageConfig.name)
        .O("liveStream")
        .i(channelId)
        .O(streamId)
        .i("streamInfo")
}
