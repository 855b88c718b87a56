/*
 * Singleton function that fetches the vibes feature registry from the shared registries component
 * on each call, keeping no cached copy.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.homeImpl.vibe.VibesFeatureRegistry

internal object StreamCameraVibesFeatReg : () -> VibesFeatureRegistry {
    override fun invoke(): VibesFeatureRegistry =
        FeatureRegistriesComponentHolder.component().vibesFeatureRegistry()
}
