/*
 * A singleton function that returns the FeatureRegistry reached through
 * FeatureRegistriesComponentHolder.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.FeatureRegistry

internal object VibesFeatureRegistryProvider : Function0<FeatureRegistry> {
    /**
     * No result is stored here, so every invoke walks the holder chain again.
     */
    override fun invoke(): FeatureRegistry {
        return FeatureRegistriesComponentHolder.a
            .a()
            .M0()
    }
}
