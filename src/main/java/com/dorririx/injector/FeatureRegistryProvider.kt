/*
 * Builds feature-registry dependencies on each invoke by wrapping a
 * FeatureRegistryDependenciesImpl constructor in a FeatureRegistryFactory and calling create.
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.common.feature_registry.di.FeatureRegistriesDependencies

internal class FeatureRegistryProvider(
    private val application: Application,
    private val injectorAppEnvironment: Lazy<AppEnvironment>,
): () -> FeatureRegistriesDependencies {
    override operator fun invoke(): FeatureRegistriesDependencies {
        // Each call makes a new factory; the Provider handed to the block is forwarded as deps,
        // while application and the shared Lazy are reused.
        return FeatureRegistryFactory { deps ->
            FeatureRegistryDependenciesImpl(
                application = application,
                deps = deps,
                injectorAppEnvironment = injectorAppEnvironment,
            )
        }.create()
    }
}
