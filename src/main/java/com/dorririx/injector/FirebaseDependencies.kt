package com.dorririx.injector

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.f_2
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.injector.live.StorageConfigImpl
import com.dorririx.dorririx_firestore_imp.di.FireStoreLiveDependencies
import app.config2.SessionInfo
import di.Dependencies
import di.Provider

/**
 * Nothing is cached here. Every read goes back to the injector's app component, or builds a new
 * object.
 */
class FirebaseDependencies(
    private val dependencies: Provider<out Dependencies>,
) : FireStoreLiveDependencies {

    override val firebaseAuth: FirebaseAuth
        get() = InjectorComponentHolder.instance.getAppComponent().firebaseAuth

    /**
     * Each read constructs a new StorageConfigImpl, so two reads never return the same instance.
     */
    override val storageConfig: SessionInfo
        get() = StorageConfigImpl()

    override val firebaseApp: f_2
        get() = InjectorComponentHolder.instance.getAppComponent().firebaseApp
}
