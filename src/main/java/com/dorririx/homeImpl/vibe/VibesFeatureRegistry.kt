/*
 * Reads the feature flags from FeatureRegistriesComponentHolder's component on each invoke and
 * does not cache them.
 */
package com.dorririx.homeImpl.vibe

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import app.gating.FeatureFlags

public class VibesFeatureRegistry() {
    public final operator fun invoke(): FeatureFlags {
        return FeatureRegistriesComponentHolder.component.featureFlags
    }

}
