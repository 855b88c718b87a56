/*
 * Routes access to the networking component through a ComponentHolder built with
 * NetworkComponent::getOrCreate as its factory, and forwards the dependency supplier to and from
 * that holder.
 */
package com.dorririx.core_networking.di

import di.ComponentHolder

object NetworkComponentHolder {

    private val resourceProviderDelegate =
        ComponentHolder<NetworkProvider2, NetworkFeatureDependencies, NetworkComponent>(
            componentFactory = NetworkComponent::getOrCreate
        )

    /**
     * Returns the same object as component, seen through its interface type.
     */
    val provider: NetworkProvider2 get() = component

    val component: NetworkComponent get() = resourceProviderDelegate.component

    /**
     * Only the supplier is stored; setting it does not invoke it.
     */
    var dependencies: (() -> NetworkFeatureDependencies)?
        get() = resourceProviderDelegate.dependencyProvider
        set(depProvider) {
            resourceProviderDelegate.dependencyProvider = depProvider
        }
}
