package com.dorririx.lib_common.di

import di.ComponentHolder

object ResourceProviderComponentHolder {

    private val resourceProviderDelegate = ComponentHolder<ResourceProviderComponent, ResourceProviderDependencies, ResourceProviderComponentBase>(
        { dependencies -> ResourceProviderComponentBase.getOrCreate(dependencies) }
    )

    /**
     * getOrCreate builds the component only once, so dependencies supplied after that first build
     * are never used.
     */
    fun setDependencies(dependencies: () -> ResourceProviderDependencies) {
        resourceProviderDelegate.dependencyProvider = dependencies
    }

    val component: ResourceProviderComponent
        get() = componentImpl

    val componentImpl: ResourceProviderComponentBase
        get() = resourceProviderDelegate.component
}
