/*
 * Contract for pushing a config of type T into a FeatureRegistry.
 */
package com.dorririx.lib_gating_api

interface ConfigApplier<T> {
    fun apply(featureRegistry: FeatureRegistry, config: T)
}
