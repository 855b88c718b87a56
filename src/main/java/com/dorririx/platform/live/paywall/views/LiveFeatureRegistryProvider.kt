/*
 * On each call, reads the live feature gates from the component held by
 * FeatureRegistriesComponentHolder's shared instance, caching nothing.
 */
package com.dorririx.platform.live.paywall.views

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import app.gating.LiveFeatureGates as LiveFeatureRegistry

internal object LiveFeatureRegistryProvider : () -> LiveFeatureRegistry {
    override fun invoke(): LiveFeatureRegistry {
        return FeatureRegistriesComponentHolder.instance.component.liveFeatureGates
    }
}
