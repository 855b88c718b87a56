/*
 * Returns LiveFeatureGates from the feature registries component, fetched afresh through its
 * holder on every invocation.
 */
package com.dorririx.homeImpl.activity.base

import app.gating.LiveFeatureGates
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

object LiveFeatureGatesProvider : () -> LiveFeatureGates {
    override fun invoke(): LiveFeatureGates {
        return FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }
}
