/*
 * Outside inputs the Firestore graph needs: FirebaseAuth, the SessionInfo storage config and the
 * FirebaseApp.
 */
package com.dorririx.dorririx_firestore_imp.di

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import app.config2.SessionInfo
import di.Dependencies

interface FireStoreLiveDependencies : Dependencies {

    fun getFirebaseAuth(): FirebaseAuth

    val storageConfig: SessionInfo

    val firebaseApp: FirebaseApp
}
