/*
 * Plugs a caller-supplied factory into ComponentCreator as its componentFactory for
 * FireStoreLiveDependencies; FirebaseInitializer pairs it with FirebaseDependenciesFactory and
 * calls create().
 */
package com.dorririx.injector

import com.dorririx.dorririx_firestore_imp.di.FireStoreLiveDependencies
import di.ComponentCreator
import di.Provider

class FirebaseCreatorImpl(block: (Provider<FireStoreLiveDependencies>) -> FireStoreLiveDependencies) :
    ComponentCreator<FireStoreLiveDependencies>() {
    override val componentFactory: (Provider<FireStoreLiveDependencies>) -> FireStoreLiveDependencies =
                block
}
