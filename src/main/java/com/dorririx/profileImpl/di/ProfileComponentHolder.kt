/*
 * Gives one access point to the profile component by delegating to a ComponentHolder. That holder
 * builds the component with ProfileComponentImpl.createComponent from a ProfileDependencies value.
 * componentProvider is how this object feeds that value in.
 */
package com.dorririx.profileImpl.di

import di.ComponentHolder

object ProfileComponentHolder {

    private val componentHolderDelegate =
        ComponentHolder<ProfileComponent2, ProfileDependencies, ProfileComponentImpl> { dependencies: ProfileDependencies ->
            ProfileComponentImpl.createComponent(
                dependencies
            )
        }

    val component: ProfileComponent2
        get() = componentHolderDelegate.component

    /**
     * Reads the same delegate component as the component property, typed as the implementation
     * class.
     */
    val componentImpl: ProfileComponentImpl
        get() = componentHolderDelegate.component

    var componentProvider: (() -> ProfileDependencies)?
        get() = componentHolderDelegate.dependencyProvider
        set(componentProvider) {
            componentHolderDelegate.dependencyProvider = componentProvider
        }
}
