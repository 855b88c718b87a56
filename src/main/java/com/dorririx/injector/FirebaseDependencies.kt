/*
 * Supplies the Firestore live feature with Firebase auth, the Firebase app and a storage config,
 * looking the first two up in InjectorComponentHolder's app component whenever they are read.
 */
package com.dorririx.injector

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.FirebaseApp
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.injector.live.StorageConfigImpl
import com.dorririx.dorririx_firestore_imp.di.FireStoreLiveDependencies
import app.config2.SessionInfo
import di.Dependencies
import di.Provider

class FirebaseDependencies(
    private val dependencies: Provider<out Dependencies>,
) : FireStoreLiveDependencies {

    override fun getFirebaseAuth(): FirebaseAuth =
        InjectorComponentHolder.getAppComponent().getFirebaseAuth()

    /**
     * A custom getter, so every read builds a new StorageConfigImpl instead of sharing one
     * instance.
     */
    override val storageConfig: SessionInfo
        get() = StorageConfigImpl()

    override val firebaseApp: FirebaseApp
        get() = InjectorComponentHolder.getAppComponent().getFirebaseApp()
}
