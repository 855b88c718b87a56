package com.dorririx.core.di

import di.ComponentHolder

object CoreComponentHolder {

    /**
     * Creation goes through CoreComponentBase.getOrCreate, so the first dependencies supplied
     * decide the single shared instance.
     */
    private val delegate = ComponentHolder<CoreComponent, CoreDependencies, CoreComponentBase>(
        { dependencies -> CoreComponentBase.getOrCreate(dependencies) }
    )

    fun getComponent(): CoreComponent = getComponentImpl()
    internal fun getComponentImpl(): CoreComponentBase = delegate.component
    fun getDependenciesProvider(): (() -> CoreDependencies) = delegate.dependencyProvider!!
    fun setDependenciesProvider(provider: () -> CoreDependencies) {
        delegate.dependencyProvider = provider
    }

}
