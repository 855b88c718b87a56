/*
 * A no-argument function object that, on each call, fetches the app gating registry from
 * FeatureRegistriesComponentHolder.get()'s component.
 */
package com.dorririx.platform.live.paywall.views

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import app.gating.AppLevelFeatures as AppGatingFeatureRegistry

internal object AppGatingFeatureRegistryProvider : () -> AppGatingFeatureRegistry {
    override fun invoke(): AppGatingFeatureRegistry {
        return FeatureRegistriesComponentHolder.get().appGatingFeatureRegistry()
    }
}
