/*
 * Registers the ad-related remote features (on/off switches, timings, ad pages and ad-unit
 * strings) on a PreferenceFeatureRegistry built from the given environment, SharedPreferences and
 * FeatureMapHolder. Each feature is a delegated registerRemoteFeature call that carries a
 * description, a remote key, a flavor and a default. Callers get three things from the class: a
 * Boolean banner check, the explore-tab switch returned as the live RemoteFeature itself, and an
 * AdConfigData object built on each call from the banner timing features and the banner page. All
 * other registrations are private to the class.
 */
package app.gating

import android.content.SharedPreferences
import app.ads.AdConfigData
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Feature flags related to Ads
 */
class AdsFeatureFlags(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * isBannerAdEnabled reads this feature through isEnabled. It is registered under the key
     * bannerAds with a default of false.
     */
    private val bannerAdConfig by registerRemoteFeature(true, "APPX-6031", "Is Banner AdConfig Enabled", "bannerAds", false, Flavor.BooleanFlavor, defaultValue = false)
    /**
     * bannerAdConfig reads this timing feature and the other banner timings with getLong(0L). The
     * registered default is also 0L, so both fallbacks agree on zero.
     */
    private val userWarmUpTime by registerRemoteFeature(true, "APPX-6031", "Banner Ad User warm up time", "userWarmUpTime", false, Flavor.LongFlavor, defaultValue = 0L)
    /**
     * Mid-roll version of userWarmUpTime, with its own key and a 0L default.
     */
    private val midRollUserWarmUpTime by registerRemoteFeature(true, "APPX-7788", "Mid Roll Ad User warm up time", "midRollUserWarmUpTime", false, Flavor.LongFlavor, defaultValue = 0L)
    /**
     * bannerAdConfig copies this value into AdConfigData.bannerStayTime.
     */
    private val bannerStayTime by registerRemoteFeature(true, "APPX-6031", "Banner Ad stay time", "bannerStayTime", false, Flavor.LongFlavor, defaultValue = 0L)
    /**
     * Mid-roll version of bannerStayTime, with its own key and a 0L default.
     */
    private val midRollBannerStayTime by registerRemoteFeature(true, "APPX-7788", "Mid Roll Ad stay time", "midRollBannerStayTime", false, Flavor.LongFlavor, defaultValue = 0L)
    /**
     * bannerAdConfig copies this value into AdConfigData.gapBtwBannerAds.
     */
    private val gapBtwBannerAds by registerRemoteFeature(true, "APPX-6031", "Gap between Banner Ads", "gapBtwBannerAds", false, Flavor.LongFlavor, defaultValue = 0L)
    /**
     * Mid-roll gap, kept under its own key and separate from the banner gap.
     */
    private val midRollGapBtwBannerAds by registerRemoteFeature(true, "APPX-6031", "Mid Roll Ad Gap between Ads", "midRollGapBtwBannerAds", false, Flavor.LongFlavor, defaultValue = 0L)
    /**
     * The remote key is adUrl, which differs from the property name, and the default is null.
     * bannerAdConfig copies its stringValue into AdConfigData.adUrl.
     */
    private val bannerAdUrl by registerRemoteFeature(true, "APPX-6031", "Banner Ad url", "adUrl", false, Flavor.StringFlavor, defaultValue = null)
    private val midRollAdUrl by registerRemoteFeature(true, "APPX-7788", "Mid Roll Ad url", "midRollAdUrl", false, Flavor.StringFlavor, defaultValue = null)
    /**
     * exploreBannerAd returns this feature unchanged, so callers hold the RemoteFeature rather
     * than a Boolean read once.
     */
    private val showAdsExploreTab by registerRemoteFeature(true, "APPX-7555", "Show Banner Ad on explore tab", "showAdsExploreTab", false, Flavor.BooleanFlavor, defaultValue = false)
    /**
     * Boolean switch for banner ads on vibe, registered under showAdsVibe with a default of false.
     */
    private val showAdsVibe by registerRemoteFeature(true, "APPX-9130", "Show Banner Ad on vibe", "showAdsVibe", false, Flavor.BooleanFlavor, defaultValue = false)
    /**
     * Ad-unit identifiers for each placement. All are String-flavored with null defaults, and each
     * key equals its property name.
     */
    private val bannerForYouLiveAdUnit by registerRemoteFeature(true, "APPX-9297", "Ad unit for you tab", "bannerForYouLiveAdUnit", false, Flavor.StringFlavor, defaultValue = null)
    private val bannerForYouRecordingAdUnit by registerRemoteFeature(true, "APPX-9297", "Ad unit for explore tab", "bannerForYouRecordingAdUnit", false, Flavor.StringFlavor, defaultValue = null)
    private val bannerExploreTabAdUnit by registerRemoteFeature(true, "APPX-9297",  "Ad unit for lives/recording inside explore", "bannerExploreTabAdUnit", false, Flavor.StringFlavor, defaultValue = null)
    private val bannerExploreTileVibeRecordingAdUnit by registerRemoteFeature(true, "APPX-9369",  "Ad unit for mid roll inside explore", "bannerExploreTileVibeRecordingAdUnit", false, Flavor.StringFlavor, defaultValue = null)
    private val bannerExploreTileVibeLiveAdUnit by registerRemoteFeature(true, "APPX-9369",  "Ad unit for mid roll inside for you", "bannerExploreTileVibeLiveAdUnit", false, Flavor.StringFlavor, defaultValue = null)
    private val bannerExploreTileNonVibeRecordingAdUnit by registerRemoteFeature(true, "APPX-9369",  "Ad unit for mid roll inside for you", "bannerExploreTileNonVibeRecordingAdUnit", false, Flavor.StringFlavor, defaultValue = null)
    private val bannerExploreTileNonVibeLiveAdUnit by registerRemoteFeature(true, "APPX-9369",  "Ad unit for mid roll inside for you", "bannerExploreTileNonVibeLiveAdUnit", false, Flavor.StringFlavor, defaultValue = null)

    /**
     * Ad-unit strings for mid-roll placements. Each has a null default and a key equal to its
     * property name.
     */
    private val midRollForYouRecordingAdUnit by registerRemoteFeature(true, "APPX-9369",  "Ad unit for mid roll inside for you", "midRollForYouRecordingAdUnit", false, Flavor.StringFlavor, defaultValue = null)
    private val midRollExploreVibeRecordingAdUnit by registerRemoteFeature(true, "APPX-9369",  "Ad unit for mid roll inside for you", "midRollExploreVibeRecordingAdUnit", false, Flavor.StringFlavor, defaultValue = null)
    private val midRollExploreNonVibeRecordingAdUnit by registerRemoteFeature(true, "APPX-9369",  "Ad unit for mid roll inside for you", "midRollExploreNonVibeRecordingAdUnit", false, Flavor.StringFlavor, defaultValue = null)

    /**
     * Boolean switch for mid-roll ads, registered under showMidRollAds with a default of false.
     */
    private val showMidRollAds by registerRemoteFeature(true, "APPX-9695", "Show Mid Roll Ad", "showMidRollAds", false, Flavor.BooleanFlavor, defaultValue = false)

    /** Banner ads on at all ("bannerAds"). */
    fun isBannerAdEnabled(): Boolean = bannerAdConfig.isEnabled

    /** Banner ads on the explore tab ("showAdsExploreTab"). */
    fun exploreBannerAd(): RemoteFeature = showAdsExploreTab

    /** The banner's ad page ("adUrl") and its timings, as delivered remotely. */
    fun bannerAdConfig(): AdConfigData = AdConfigData(
        bannerStayTime = bannerStayTime.getLong(0L),
        gapBtwBannerAds = gapBtwBannerAds.getLong(0L),
        userWarmUpTime = userWarmUpTime.getLong(0L),
        adUrl = bannerAdUrl.stringValue
    )

    /**
     * An empty companion lets code elsewhere declare extensions on AdsFeatureFlags.Companion.
     */
    companion object
}
