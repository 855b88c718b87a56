/*
 * Exposes one CoreComponent through a ComponentHolder whose factory calls
 * CoreComponentBase.getOrCreate, so any repeat creation returns the first instance. @JvmStatic
 * lets Java read both properties as static members.
 */
package com.dorririx.core.di

import di.ComponentHolder

object CoreComponentHolder {

    private val delegate = ComponentHolder<CoreComponent, CoreDependencies, CoreComponentBase>(
        { dependencies -> CoreComponentBase.getOrCreate(dependencies) }
    )

    @JvmStatic
    val component: CoreComponent
        get() = delegate.component

    @JvmStatic
    var dependenciesProvider: (() -> CoreDependencies)?
        get() = delegate.dependencyProvider
        set(provider) {
            delegate.dependencyProvider = provider
        }

}
