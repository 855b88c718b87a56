/*
 * Gives access to the gating component through a shared ComponentHolder whose factory calls
 * GatingComponent.create. Assigning component supplies the provider of the dependencies.
 */
package com.dorririx.lib_gating_impl.di

import di.CacheOwner
import di.ComponentHolder

object GatingComponentHolder {
    private val delegate = ComponentHolder<CacheOwner, GatingDependencies, GatingComponent> { deps ->
        GatingComponent.create(deps)
    }

    var component: () -> GatingDependencies
        set(value) {
            delegate.dependencyProvider = value
        }
        get() = delegate.dependencyProvider!!
}
