/*
 * Writes a fixed set of boolean feature values into a FeatureRegistry under string keys, each
 * wrapped with booleanFlavor before being passed to updateRemoteFeature. The class holds no state,
 * so applyDefaults can be given any registry; MyApplication calls it from onCreate with the
 * registry it lazily gets from FeatureRegistriesComponentHolder.
 */
package com.dorririx.android

import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor

class FeatureFlagDefaults {

    /**
     * Writes sixteen keys in a fixed order, thirteen set to true and three set to false: the
     * splash animation, cart icon and logo icon disabled keys.
     */
    fun applyDefaults(featureRegistry: FeatureRegistry) {
        featureRegistry.updateRemoteFeature("appLevelSelfieEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelBillboardEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelRemixEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelDuetEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelUseMusicEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelMulticastEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelCreateTabEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelGalleryEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelSplashAnimationEnabled", false.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelDorririxTrackerEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelAppInitSplashEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelCartIconEnabled", false.booleanFlavor())
        featureRegistry.updateRemoteFeature("isLiveCardWatchNowEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("isLiveCardJoinNowEnabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("brandingOnExploreDisabled", true.booleanFlavor())
        featureRegistry.updateRemoteFeature("appLevelLogoIconDisabled", false.booleanFlavor())
    }
}
