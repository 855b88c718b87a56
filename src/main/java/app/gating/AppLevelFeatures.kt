/*
 * Holds app-level boolean gates for billboard, selfie, remix, duet, music, multicast, the create
 * tab, gallery, splash, tracker, live card buttons, explore branding and the logo. Every one is
 * registered with BooleanFlavor and a false last argument. Most names read is…Enabled, but
 * splashDisabled, brandingOnExploreDisabled and isLogoIconDisabled are phrased as negatives, so
 * check a property's sense before inverting a condition on it. liveGate does not read this
 * registry at all: on each call it fetches the live tab registry from
 * FeatureRegistriesComponentHolder and returns its liveTab feature typed as RemoteFeature.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * The constructor arguments pass straight to PreferenceFeatureRegistry; the class adds no state of
 * its own beyond the delegated properties.
 */
class AppLevelFeatures(environment: FeatureEnvironment, prefs: SharedPreferences, featureHolder: FeatureMapHolder)
    : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Each read of a delegated property like this one calls the delegate's getValue rather than
     * reading a stored field, so the value is whatever the delegate returns at that moment.
     */
    val isBillboardEnabled by registerRemoteFeature(
            true,
            "SAMPLECOAPP-5982",
            "Billboard enabled app level",
            "appLevelBillboardEnabled",
            false,
            Flavor.BooleanFlavor,
            false
    )

    val isSelfieEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-5982",
        "Selfie enabled app level",
        "appLevelSelfieEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isRemixEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-5982",
        "Remix enabled app level",
        "appLevelRemixEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isDuetEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-5982",
        "Duet enabled app level",
        "appLevelDuetEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isUseMusicEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-5982",
        "Use Music enabled app level",
        "appLevelUseMusicEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isMulticastEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-5982",
        "Multicast enabled app level",
        "appLevelMulticastEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isCreateTabEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-5982",
        "Create tab enabled app level",
        "appLevelCreateTabEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isGalleryEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-5982",
        "Gallery enabled app level",
        "appLevelGalleryEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val splashDisabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-3663",
        "Splash animation disabled app level",
        "appLevelSplashAnimationEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isDorririxTrackerEnabled by registerRemoteFeature(
            true,
            "SAMPLECOAPP-5982",
            "Sampleco Tracker enabled app level",
            "appLevelDorririxTrackerEnabled",
            false,
            Flavor.BooleanFlavor,
            false
    )

    val isAppInitSplashEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-6220",
        "App init in splash enabled app level",
        "appLevelAppInitSplashEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * isLiveCardWatchNowEnabled and isLiveCardJoinNowEnabled are separate registrations with their
     * own fourth arguments, one for each live card button.
     */
    val isLiveCardWatchNowEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-6365",
        "Watch now button when no shows available or in upcoming card visiblity",
        "isLiveCardWatchNowEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isLiveCardJoinNowEnabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-6365",
        "Handle join button visibility on upcoming card",
        "isLiveCardJoinNowEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * The name is phrased as a negative, like splashDisabled and isLogoIconDisabled.
     */
    val brandingOnExploreDisabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-9298",
        "is explore tab branding disabled",
        "brandingOnExploreDisabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * Add any new gate after this one in the same seven-argument form; it is registered when the
     * class is constructed, because delegate expressions run as part of property initialisation.
     */
    val isLogoIconDisabled by registerRemoteFeature(
        true,
        "SAMPLECOAPP-12791-1",
        "is sampleco logo disabled for app",
        "appLevelLogoIconDisabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /** The live gate: the live tab's own flag ("liveTab"). */
    fun liveGate(): RemoteFeature = FeatureRegistriesComponentHolder.getComponent().liveTabFeatures.liveTab
}
