/*
 * Global access point to the Firestore live component, exposed only as SessionState. The injector
 * supplies a function that returns the dependencies, and ComponentHolder builds the component from
 * it via FireStoreLiveComponentImpl.create.
 */
package com.dorririx.dorririx_firestore_imp.di

import di.ComponentHolder
import session.state.SessionState

object FireStoreLiveComponentHolder {
    private val componentHolder = ComponentHolder<SessionState, FireStoreLiveDependencies, FireStoreLiveComponentImpl>(
        componentFactory = { dependencies -> FireStoreLiveComponentImpl.create(dependencies) }
    )

    private val componentImpl get() = componentHolder.component
    val componentApi: SessionState get() = componentImpl

    /**
     * The provider function the injector sets, not the dependencies themselves.
     */
    var componentProvider: (() -> FireStoreLiveDependencies)?
        get() = componentHolder.dependencyProvider
        set(value) {
            componentHolder.dependencyProvider = value
        }

    /**
     * Same effect as assigning componentProvider: both replace the holder's provider function.
     */
    fun setDependencies(dependencies: () -> FireStoreLiveDependencies) {
        componentHolder.dependencyProvider = dependencies
    }

}
