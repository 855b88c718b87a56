/*
 * Holds the app's FeatureRegistriesComponent and exposes it under several accessor names; every
 * component accessor ends at the delegate's component.
 */
package com.dorririx.common.feature_registry.di

import di.ComponentHolder

object FeatureRegistriesComponentHolder {

    /**
     * The factory calls FeatureRegistriesComponentImpl.create, which keeps the first component it
     * built, so dependencies given after that are not used.
     */
    private val featureRegistriesDelegate = ComponentHolder<
            FeatureRegistriesComponent,
            FeatureRegistriesDependencies,
            FeatureRegistriesComponentImpl>(
        componentFactory = { dependencies -> FeatureRegistriesComponentImpl.create(dependencies) },
    )

    fun getComponent(): FeatureRegistriesComponent =
        this.getComponentImpl()

    fun getComponentImpl(): FeatureRegistriesComponentImpl =
        featureRegistriesDelegate.component

    /** The holder itself, for callers that go through FeatureRegistriesComponentHolder.instance. */
    val instance: FeatureRegistriesComponentHolder
        get() = this

    /** getComponent() in property and function forms. */
    val component: FeatureRegistriesComponent
        /**
         * Renamed for the JVM because the property's default getter name, getComponent, would
         * clash with the getComponent() function.
         */
        @JvmName("componentValue") get() = getComponent()

    fun component(): FeatureRegistriesComponent = getComponent()

    fun get(): FeatureRegistriesComponent = getComponent()

    var dependenciesProvider: (() -> FeatureRegistriesDependencies)?
        get() = featureRegistriesDelegate.dependencyProvider
        set(provider) {
            featureRegistriesDelegate.dependencyProvider = provider
        }

    /** The setter of dependenciesProvider in function form. */
    @JvmName("provideDependencies")
    fun setDependenciesProvider(provider: () -> FeatureRegistriesDependencies) {
        dependenciesProvider = provider
    }
}
