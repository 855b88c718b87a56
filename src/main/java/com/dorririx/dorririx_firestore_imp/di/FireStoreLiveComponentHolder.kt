package com.dorririx.dorririx_firestore_imp.di

import di.ComponentHolder
import session.state.SessionState

object FireStoreLiveComponentHolder {
    private val componentHolder = ComponentHolder<SessionState, FireStoreLiveDependencies, FireStoreLiveComponentImpl>(
        createComponent = { dependencies -> FireStoreLiveComponentImpl.create(dependencies) }
    )

    private val componentImpl get() = componentHolder.component
    /**
     * The implementation stays private; callers only see it as SessionState.
     */
    val componentApi: SessionState get() = componentImpl

    /**
     * Stores a provider function, not the dependencies themselves.
     */
    fun setDependencies(dependencies: () -> FireStoreLiveDependencies) {
        componentHolder.setDependencyProvider(dependencies)
    }

}
