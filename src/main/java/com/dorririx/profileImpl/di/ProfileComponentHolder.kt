package com.dorririx.profileImpl.di

import di.ComponentHolder

object ProfileComponentHolder {

    /**
     * createComponent keeps one instance for the process, so dependencies from a later provider
     * are ignored once it is built.
     */
    private val componentHolderDelegate =
        ComponentHolder<ProfileComponent2, ProfileDependencies, ProfileComponentImpl> { dependencies: ProfileDependencies ->
            ProfileComponentImpl.createComponent(
                dependencies
            )
        }

    fun getComponent(): ProfileComponent2 {
        return componentHolderDelegate.getComponent()
    }

    /**
     * Returns the component as ProfileComponentImpl for callers that need that concrete type.
     */
    val componentImpl: ProfileComponentImpl
        get() = componentHolderDelegate.getComponent()

    fun setComponentProvider(componentProvider: () -> ProfileDependencies) {
        componentHolderDelegate.setDependencyProvider(componentProvider)
    }

    fun getComponentProvider(): Function0<ProfileDependencies>? {
        return componentHolderDelegate.dependencyProvider
    }
}
