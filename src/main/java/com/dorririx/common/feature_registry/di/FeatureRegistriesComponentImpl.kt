/*
 * Builds the Dagger component from the given dependencies and the feature registry module, once
 * per process.
 */
package com.dorririx.common.feature_registry.di

import dagger.Component

@Component(
    dependencies = [FeatureRegistriesDependencies::class],
    modules = [FeatureRegistryModule::class],
)
abstract class FeatureRegistriesComponentImpl : FeatureRegistriesComponent {

    companion object {
        private var instance: FeatureRegistriesComponentImpl? = null
        fun create(featureDependencies: FeatureRegistriesDependencies): FeatureRegistriesComponentImpl {
            if (instance == null) {
                instance = EngagementScope.builder()
                    .featureRegistriesDependencies(featureDependencies)
                    .featureRegistryModule(FeatureRegistryModule())
                    .build()
            }
            // After the first call, every later call returns that first instance, whatever
            // featureDependencies it is given.
            return instance!!
        }
    }
}
