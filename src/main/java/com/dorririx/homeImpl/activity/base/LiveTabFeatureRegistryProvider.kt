/*
 * Returns LiveTabFeatures from the feature registries component, looked up through its holder each
 * time it is invoked.
 */
package com.dorririx.homeImpl.activity.base

import app.gating.LiveTabFeatures
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

object LiveTabFeatureRegistryProvider : () -> LiveTabFeatures {
    override fun invoke(): LiveTabFeatures {
        return FeatureRegistriesComponentHolder.getComponent().liveTabFeatures
    }
}
