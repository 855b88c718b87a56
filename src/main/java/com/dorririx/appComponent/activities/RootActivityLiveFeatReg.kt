/*
 * Returns the live feature gates from the feature-registry component, typed through the
 * LiveFeatureRegistry alias that the import sets up.
 */
package com.dorririx.appComponent.activities

import app.gating.LiveFeatureGates as LiveFeatureRegistry
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

internal object RootActivityLiveFeatReg : () -> LiveFeatureRegistry {
    override fun invoke(): LiveFeatureRegistry {
        return FeatureRegistriesComponentHolder.component().liveFeatureGates
    }
}
