/*
 * Builds the Firestore component once, from a builder given a FireStoreModule and the
 * dependencies, then keeps it in a companion field. Later create calls return that instance and
 * ignore their argument.
 */
package com.dorririx.dorririx_firestore_imp.di

import session.state.SessionState

abstract class FireStoreLiveComponentImpl : SessionState {

    companion object {
        private var instance: FireStoreLiveComponentImpl? = null
        fun create(featureDependencies: FireStoreLiveDependencies): FireStoreLiveComponentImpl {
            if (instance == null) {
                instance = FirestoreComponent
                    .builder()
                    .setModule(FireStoreModule(featureDependencies))
                    .setDependencies(featureDependencies)
                    .build()
            }
            return instance!!
        }
    }
}
