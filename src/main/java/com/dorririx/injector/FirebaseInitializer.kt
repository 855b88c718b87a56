/*
 * Singleton entry point that builds FireStoreLiveDependencies by running FirebaseCreatorImpl with
 * FirebaseDependenciesFactory on every call.
 */
package com.dorririx.injector

import com.dorririx.dorririx_firestore_imp.di.FireStoreLiveDependencies

object FirebaseInitializer : () -> FireStoreLiveDependencies {
    override fun invoke(): FireStoreLiveDependencies {
        return FirebaseCreatorImpl(FirebaseDependenciesFactory).create()
    }
}
