package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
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
     * Every ad flag defaults to off, zero or null, so no banner or mid-roll setting takes effect
     * unless it is delivered remotely.
     */
    private val bannerAdConfig by oneTime(true, "APPX-6031", "Is Banner AdConfig Enabled", "bannerAds", false, Flavor.BooleanFlavor, default = false)
    /**
     * The timing values below default to 0L. Their unit is not stated here, so check the consumer
     * before setting a value.
     */
    private val userWarmUpTime by oneTime(true, "APPX-6031", "Banner Ad User warm up time", "userWarmUpTime", false, Flavor.LongFlavor, default = 0L)
    private val midRollUserWarmUpTime by oneTime(true, "APPX-7788", "Mid Roll Ad User warm up time", "midRollUserWarmUpTime", false, Flavor.LongFlavor, default = 0L)
    private val bannerStayTime by oneTime(true, "APPX-6031", "Banner Ad stay time", "bannerStayTime", false, Flavor.LongFlavor, default = 0L)
    private val midRollBannerStayTime by oneTime(true, "APPX-7788", "Mid Roll Ad stay time", "midRollBannerStayTime", false, Flavor.LongFlavor, default = 0L)
    private val gapBtwBannerAds by oneTime(true, "APPX-6031", "Gap between Banner Ads", "gapBtwBannerAds", false, Flavor.LongFlavor, default = 0L)
    private val midRollGapBtwBannerAds by oneTime(true, "APPX-6031", "Mid Roll Ad Gap between Ads", "midRollGapBtwBannerAds", false, Flavor.LongFlavor, default = 0L)
    /**
     * The remote key is "adUrl", not "bannerAdUrl", so renaming the property does not change which
     * value is read.
     */
    private val bannerAdUrl by oneTime<String?>(true, "APPX-6031", "Banner Ad url", "adUrl", false, Flavor.StringFlavor, default = null)
    private val midRollAdUrl by oneTime<String?>(true, "APPX-7788", "Mid Roll Ad url", "midRollAdUrl", false, Flavor.StringFlavor, default = null)
    private val showAdsExploreTab by oneTime<Boolean>(true, "APPX-7555", "Show Banner Ad on explore tab", "showAdsExploreTab", false, Flavor.BooleanFlavor, default = false)
    private val showAdsVibe by oneTime<Boolean>(true, "APPX-9130", "Show Banner Ad on vibe", "showAdsVibe", false, Flavor.BooleanFlavor, default = false)
    /**
     * Ad unit ids are nullable strings that default to null. Callers must handle a missing unit
     * id.
     */
    private val bannerForYouLiveAdUnit by oneTime<String?>(true, "APPX-9297", "Ad unit for you tab", "bannerForYouLiveAdUnit", false, Flavor.StringFlavor, default = null)
    private val bannerForYouRecordingAdUnit by oneTime<String?>(true, "APPX-9297", "Ad unit for explore tab", "bannerForYouRecordingAdUnit", false, Flavor.StringFlavor, default = null)
    private val bannerExploreTabAdUnit by oneTime<String?>(true, "APPX-9297",  "Ad unit for lives/recording inside explore", "bannerExploreTabAdUnit", false, Flavor.StringFlavor, default = null)
    private val bannerExploreTileVibeRecordingAdUnit by oneTime<String?>(true, "APPX-9369",  "Ad unit for mid roll inside explore", "bannerExploreTileVibeRecordingAdUnit", false, Flavor.StringFlavor, default = null)
    private val bannerExploreTileVibeLiveAdUnit by oneTime<String?>(true, "APPX-9369",  "Ad unit for mid roll inside for you", "bannerExploreTileVibeLiveAdUnit", false, Flavor.StringFlavor, default = null)
    /**
     * These entries repeat one description text, so only the key string tells them apart. Match on
     * the key.
     */
    private val bannerExploreTileNonVibeRecordingAdUnit by oneTime<String?>(true, "APPX-9369",  "Ad unit for mid roll inside for you", "bannerExploreTileNonVibeRecordingAdUnit", false, Flavor.StringFlavor, default = null)
    private val bannerExploreTileNonVibeLiveAdUnit by oneTime<String?>(true, "APPX-9369",  "Ad unit for mid roll inside for you", "bannerExploreTileNonVibeLiveAdUnit", false, Flavor.StringFlavor, default = null)

    /**
     * Mid-roll ad unit ids, separate from the banner ad units above and keyed by placement.
     */
    private val midRollForYouRecordingAdUnit by oneTime<String?>(true, "APPX-9369",  "Ad unit for mid roll inside for you", "midRollForYouRecordingAdUnit", false, Flavor.StringFlavor, default = null)
    private val midRollExploreVibeRecordingAdUnit by oneTime<String?>(true, "APPX-9369",  "Ad unit for mid roll inside for you", "midRollExploreVibeRecordingAdUnit", false, Flavor.StringFlavor, default = null)
    private val midRollExploreNonVibeRecordingAdUnit by oneTime<String?>(true, "APPX-9369",  "Ad unit for mid roll inside for you", "midRollExploreNonVibeRecordingAdUnit", false, Flavor.StringFlavor, default = null)

    /**
     * Master switch for mid-roll ads; defaults to false.
     */
    private val showMidRollAds by oneTime<Boolean>(true, "APPX-9695", "Show Mid Roll Ad", "showMidRollAds", false, Flavor.BooleanFlavor, default = false)

    companion object
}
