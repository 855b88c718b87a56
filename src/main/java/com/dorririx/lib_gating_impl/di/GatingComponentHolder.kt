package com.dorririx.lib_gating_impl.di

import di.ComponentHolder

/**
 * Setting component stores the dependency provider. GatingComponent.create builds the component
 * from it.
 */
object GatingComponentHolder {
    private val delegate = ComponentHolder<Any, GatingDependencies, GatingComponent> { deps ->
        GatingComponent.create(deps)
    }

    var component: () -> GatingDependencies
        set(value) {
            delegate.setDependencyProvider(value)
        }
        get() = delegate.getDependencyProvider()
}
