/*
 * Supplies the feature registry with the application and a gating environment. The environment
 * comes from a shared Lazy wrapped in a second lazy delegate. It is therefore resolved on the
 * first getFeatureGating call and then reused for every later call.
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.common.feature_registry.di.FeatureRegistriesDependencies
import com.dorririx.lib_gating_api.FeatureEnvironment
import di.Dependencies
import di.Provider

internal class FeatureRegistryDependenciesImpl(
    private val application: Application,
    private val deps: Provider<out Dependencies>,
    injectorAppEnvironment: Lazy<AppEnvironment>,
) : FeatureRegistriesDependencies {

    // Resolves the shared environment only when it is first requested
    private val appEnvironmentDelegate =
        lazy { injectorAppEnvironment.value }

    private val appEnvironment: FeatureEnvironment by appEnvironmentDelegate

    override fun getApplication(): Application = application

    override fun getFeatureGating(): FeatureEnvironment = appEnvironment
}
