/*
 * Adapts a lambda into a ComponentCreator for feature-registry dependencies, exposing the block
 * given at construction as componentFactory for the ComponentCreator base.
 */
package com.dorririx.injector

import com.dorririx.common.feature_registry.di.FeatureRegistriesDependencies
import di.ComponentCreator
import di.Provider

internal class FeatureRegistryFactory(
    private val block: (Provider<FeatureRegistriesDependencies>) -> FeatureRegistriesDependencies
) : ComponentCreator<FeatureRegistriesDependencies>() {
    override val componentFactory: (Provider<FeatureRegistriesDependencies>) -> FeatureRegistriesDependencies
        get() = block
}
