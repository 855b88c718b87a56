package com.dorririx.dorririx_firestore_imp.data

import agora.support.ResultCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.CollectionReference
import com.dorririx.dorririx_firestore_imp.source.FireStoreSdkClient
import app.config2.SessionInfo

/**
 * agoraCallback gets true only after credentials are set and the listener is added; a failed or
 * cancelled anonymous sign-in reports false.
 */
fun FirebaseAuth.loginWithCallback(
    userId: String?,
    rtmToken: String?,
    authListener: FireStoreSdkClient.AuthStateRetryListener,
    agoraCallback: ResultCallback<Boolean>
) {
    // The listener is removed on both paths, before any credentials are set.
    this.removeAuthStateListener(authListener)
    if (this.currentUser == null) {
        val resultListener = this.signInAnonymously()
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
    // Credentials go onto the listener before it is added again.
    authListener.setCredentials(userId, rtmToken)
    firebaseAuth.addAuthStateListener(authListener)
}

fun FirebaseApp.getStreamInfoReference(
    storageConfig: SessionInfo,
    channelId: String?,
    streamId: String?
): CollectionReference? {
    // Null, empty or blank ids give null. Segments run config name, liveStream, channel, stream,
    // streamInfo; e.g. name/liveStream/c1/s1/streamInfo.
    if (streamId.isNullOrBlank() || channelId.isNullOrBlank()) return null
    return FirebaseFirestore.getInstance(this)
        .collection(storageConfig.name)
        .document("liveStream")
        .collection(channelId)
        .document(streamId)
        .collection("streamInfo")
}
