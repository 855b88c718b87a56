/*
 * Gives singleton-style access to the Common component through a generic ComponentHolder. Its
 * factory goes through CommonComponent.getOrCreate, so this holder and direct callers share one
 * instance.
 */
package com.dorririx.common.di

import di.ComponentHolder

object CommonComponentHolder {
    private val delegate = ComponentHolder<AppDependencies, AppComponentDependencies, CommonComponent>(
        { deps -> CommonComponent.getOrCreate(deps) }
    )

    fun getDependencies(): AppDependencies = getCommonComponent()

    fun getCommonComponent(): CommonComponent = delegate.component

    /** The holder itself, for callers that go through CommonComponentHolder.instance. */
    val instance: CommonComponentHolder
        get() = this

    /** getDependencies() in property form. */
    val dependencies: AppDependencies
        @JvmName("dependencies") get() = getDependencies()

    /** getCommonComponent() in property and function form. */
    val component: CommonComponent
        @JvmName("componentValue") get() = getCommonComponent()

    fun component(): CommonComponent = getCommonComponent()

    /**
     * The provider is stored on the delegate and read back from it; this holder keeps no copy of
     * its own.
     */
    var dependenciesProvider: (() -> AppComponentDependencies)?
        get() = delegate.dependencyProvider
        set(provider) {
            delegate.dependencyProvider = provider
        }
}
