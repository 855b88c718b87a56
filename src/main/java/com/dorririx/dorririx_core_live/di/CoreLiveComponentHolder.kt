/*
 * Global access point to the core live component. The injector supplies a function that returns
 * the dependencies, and ComponentHolder builds the component from it through
 * CoreLiveComponentImpl.create.
 */
package com.dorririx.dorririx_core_live.di

import di.ComponentHolder

object CoreLiveComponentHolder {
    private val componentHolder = ComponentHolder<CoreLiveComponentApi, CoreLiveFeatureDependencies, CoreLiveComponentImpl>(
        componentFactory = { dependencies -> CoreLiveComponentImpl.create(dependencies) }
    )
    val componentApi: CoreLiveComponentApi get() = componentHolder.component
    val component get() = componentHolder.component

    /**
     * The provider function the injector sets, not the dependencies themselves.
     */
    @set:JvmName("setDependencyProvider")
    var dependencies: (() -> CoreLiveFeatureDependencies)?
        get() = componentHolder.dependencyProvider
        set(value) {
            componentHolder.dependencyProvider = value
        }

    /**
     * This writes the same provider as the dependencies setter. The JvmName on that setter keeps
     * the two from clashing on the JVM.
     */
    fun setDependencies(dependencies: () -> CoreLiveFeatureDependencies) {
        componentHolder.dependencyProvider = dependencies
    }
}
