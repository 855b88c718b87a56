/*
 * Returns the live tab feature registry from the feature-registry component, which, unlike the app
 * component, is reached without a null check.
 */
package com.dorririx.appComponent.activities

import aj.LiveTabFeatureRegistry
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

internal object RootActivityLiveTabFeatureRegistry : () -> LiveTabFeatureRegistry {
    override fun invoke(): LiveTabFeatureRegistry {
        return FeatureRegistriesComponentHolder.component().liveTabFeatureRegistry()
    }
}
