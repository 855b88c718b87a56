/*
 * Answers the gating environment's isDebugBuild with the featureRegistryEnabled flag given at
 * construction.
 */
package com.dorririx.injector

import com.dorririx.lib_gating_api.FeatureEnvironment

internal class AppEnvironment(
    private val featureRegistryEnabled: Boolean,
) : FeatureEnvironment {
    override val isDebugBuild: Boolean get() = featureRegistryEnabled
}
