package com.dorririx.common.feature_registry.di

import di.ComponentHolder

object FeatureRegistriesComponentHolder {

    /**
     * The creator delegates to FeatureRegistriesComponentImpl.create, which reuses its cached
     * instance, so every caller shares one component.
     */
    private val featureRegistriesDelegate = ComponentHolder<
            FeatureRegistriesComponent,
            FeatureRegistriesDependencies,
            FeatureRegistriesComponentImpl>(
        componentFactory = { dependencies -> FeatureRegistriesComponentImpl.create(dependencies) },
    )

    /**
     * Hands out the implementation typed only as the interface.
     */
    fun getComponent(): FeatureRegistriesComponent =
        this.getComponentImpl()

    fun getComponentImpl(): FeatureRegistriesComponentImpl =
        featureRegistriesDelegate.component

    var dependenciesProvider: (() -> FeatureRegistriesDependencies)?
        get() = featureRegistriesDelegate.dependencyProvider
        set(provider) {
            featureRegistriesDelegate.dependencyProvider = provider
        }
}
