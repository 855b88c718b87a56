package com.dorririx.android

import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor

/**
 * Holds the fixed flag values that MyApplication applies during onCreate.
 */
class FeatureFlagDefaults {

    /**
     * All sixteen keys take boolean values. Only the splash animation, cart icon and logo icon
     * keys get false; the other thirteen get true. Each call writes every key again.
     */
    fun applyDefaults(featureRegistry: FeatureRegistry) {
        featureRegistry.updateRemoteFeature("appLevelSelfieEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelBillboardEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelRemixEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelDuetEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelUseMusicEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelMulticastEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelCreateTabEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelGalleryEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelSplashAnimationEnabled", booleanFlavor(false))
        featureRegistry.updateRemoteFeature("appLevelDorririxTrackerEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelAppInitSplashEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelCartIconEnabled", booleanFlavor(false))
        featureRegistry.updateRemoteFeature("isLiveCardWatchNowEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("isLiveCardJoinNowEnabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("brandingOnExploreDisabled", booleanFlavor(true))
        featureRegistry.updateRemoteFeature("appLevelLogoIconDisabled", booleanFlavor(false))
    }
}
