/*
 * Holds one RtmLiveComponent in a ComponentHolder delegate. setDependencies stores the dependency
 * provider, and both getters read the delegate's component, which its factory builds with
 * RtmLiveComponent.create.
 */
package com.dorririx.dorririx_agora_rtm_imp.di

import di.ComponentHolder
import session.state.SessionState

object RtmLiveComponentHolder {

    private val componentHolderDelegate = ComponentHolder<SessionState, RtmLiveDependencies, RtmLiveComponent> {
        RtmLiveComponent.create(it)
    }

    /**
     * Returns the same object as componentImpl, exposed only through its SessionState type.
     */
    val component: SessionState
        get() = componentImpl

    val componentImpl: RtmLiveComponent
        get() = componentHolderDelegate.component

    fun setDependencies(dependencies: () -> RtmLiveDependencies) {
        componentHolderDelegate.dependencyProvider = dependencies
    }

}
