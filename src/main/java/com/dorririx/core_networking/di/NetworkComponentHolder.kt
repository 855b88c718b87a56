package com.dorririx.core_networking.di

import di.ComponentHolder

object NetworkComponentHolder {

    private val resourceProviderDelegate =
        ComponentHolder<NetworkProvider2, NetworkFeatureDependencies, NetworkComponent>(
            componentProvider = NetworkComponent::getOrCreate
        )

    /**
     * Same object as component, exposed through the NetworkProvider2 interface.
     */
    val provider: NetworkProvider2 get() = component

    val component: NetworkComponent get() = resourceProviderDelegate.component

    fun getDependencies(): () -> NetworkFeatureDependencies = resourceProviderDelegate.dependencyProvider

    /**
     * Only the supplier is stored; this call does not invoke it.
     */
    fun setDependencies(depProvider: () -> NetworkFeatureDependencies){
        resourceProviderDelegate.dependencyProvider = depProvider
    }
}
