/*
 * Gives callers one access point to the resource provider component. setDependencies stores the
 * supplier in a ComponentHolder, whose factory passes the dependencies to
 * ResourceProviderComponentBase.getOrCreate. Every accessor here reads componentImpl, so all of
 * them return the same object.
 */
package com.dorririx.lib_common.di

import di.ComponentHolder

object ResourceProviderComponentHolder {

    private val resourceProviderDelegate = ComponentHolder<ResourceProviderComponent, ResourceProviderDependencies, ResourceProviderComponentBase>(
        { dependencies -> ResourceProviderComponentBase.getOrCreate(dependencies) }
    )

    fun setDependencies(dependencies: () -> ResourceProviderDependencies) {
        resourceProviderDelegate.dependencyProvider = dependencies
    }

    val component: ResourceProviderComponent
        @JvmName("componentValue") get() = componentImpl

    /** The component in the function forms callers use. */
    fun getComponent(): ResourceProviderComponent = componentImpl

    fun component(): ResourceProviderComponent = componentImpl

    fun get(): ResourceProviderComponent = componentImpl

    /** The holder itself, for callers that go through ResourceProviderComponentHolder.instance. */
    val instance: ResourceProviderComponentHolder
        get() = this

    val componentImpl: ResourceProviderComponentBase
        get() = resourceProviderDelegate.component
}
