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
        creator = { dependencies -> FeatureRegistriesComponentImpl.create(dependencies) },
    )

    /**
     * Hands out the implementation typed only as the interface.
     */
    fun getComponent(): FeatureRegistriesComponent =
        this.getComponentImpl()

    fun getComponentImpl(): FeatureRegistriesComponentImpl =
        featureRegistriesDelegate.getComponent()

    fun getDependenciesProvider(): (() -> FeatureRegistriesDependencies)? =
        featureRegistriesDelegate.getDependencyProvider()

    fun setDependenciesProvider(provider: (() -> FeatureRegistriesDependencies)?) {
        featureRegistriesDelegate.setDependencyProvider(provider)
    }
}
