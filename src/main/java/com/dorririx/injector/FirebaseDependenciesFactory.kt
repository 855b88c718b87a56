/*
 * Stateless singleton that turns a Provider into a new FirebaseDependencies; FirebaseInitializer
 * passes it to FirebaseCreatorImpl as the factory.
 */
package com.dorririx.injector

import com.dorririx.dorririx_firestore_imp.di.FireStoreLiveDependencies
import di.Provider

object FirebaseDependenciesFactory : (Provider<FireStoreLiveDependencies>) -> FireStoreLiveDependencies {
    override fun invoke(deps: Provider<FireStoreLiveDependencies>): FireStoreLiveDependencies =
            FirebaseDependencies(deps)
}
