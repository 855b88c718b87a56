/*
 * Copies a remote ads configuration into the feature registry as typed flavors. First the wrapper
 * Boolean is written via NamedFlagRegistrar, and only if the config has a `ty`. Then, unless
 * `enable` is explicitly false and provided `data` is non-null, 21 inner fields are written under
 * keys equal to their field names. Timings become longs, visibility toggles become booleans, and
 * URLs and ad-unit ids become strings.
 */
package app.gating2

import app.config.AdsConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_gating_api.longFlavor
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Adapter: typed [AdsConfig] → feature registry.
 *
 * Field-to-flavor mapping:
 *  - `enable` (from [NamedFlagRegistrar]) -> boolean
 *  - `userWarmUpTime`, `bannerStayTime`, `gapBtwBannerAds`,
 *    `midRollUserWarmUpTime`, `midRollBannerStayTime`, `midRollGapBtwBannerAds`
 *    -> long
 *  - `showAdsExploreTab`, `showAdsVibe`, `showMidRollAds` -> boolean
 *  - `adUrl`, `midRollAdUrl` and the 10 ad-unit-id strings -> string
 */
internal class AdsConfigRegistrar : ConfigApplier<AdsConfig> {
    /**
     * The wrapper goes first, so it is written even when the gate below returns early. For
     * example, with `enable = false` only the `ty` key is written. With `enable = true` and `data
     * = null` the same happens. This method never clears inner keys written by an earlier call.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: AdsConfig) {
        // 1) Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // 2) Only an explicit `false` skips the inner fields.
        if (config.enable == false) return

        // 3) Forward the inner fields when data is present.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("userWarmUpTime", data.userWarmUpTime.longFlavor())
            // Banner timings are passed through unchanged as longs, with no unit conversion or
            // range check here.
            featureRegistry.updateRemoteFeature("bannerStayTime", data.bannerStayTime.longFlavor())
            featureRegistry.updateRemoteFeature("showAdsExploreTab", data.showAdsExploreTab.booleanFlavor())
            featureRegistry.updateRemoteFeature("showAdsVibe", data.showAdsVibe.booleanFlavor())
            // showMidRollAds is written independently of the mid-roll timings and URL below, so
            // those keys are written whatever this flag says.
            featureRegistry.updateRemoteFeature("showMidRollAds", data.showMidRollAds.booleanFlavor())
            featureRegistry.updateRemoteFeature("adUrl", data.adUrl.stringFlavor())
            featureRegistry.updateRemoteFeature("gapBtwBannerAds", data.gapBtwBannerAds.longFlavor())
            // The mid-roll timing keys mirror the banner ones above, each under its own
            // `midRoll`-prefixed key.
            featureRegistry.updateRemoteFeature("midRollUserWarmUpTime", data.midRollUserWarmUpTime.longFlavor())
            featureRegistry.updateRemoteFeature("midRollBannerStayTime", data.midRollBannerStayTime.longFlavor())
            featureRegistry.updateRemoteFeature("midRollGapBtwBannerAds", data.midRollGapBtwBannerAds.longFlavor())
            featureRegistry.updateRemoteFeature("midRollAdUrl", data.midRollAdUrl.stringFlavor())
            // This call and the nine after it write the ten ad-unit id strings, each keyed by its
            // field name.
            featureRegistry.updateRemoteFeature("bannerForYouLiveAdUnit", data.bannerForYouLiveAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("bannerForYouRecordingAdUnit", data.bannerForYouRecordingAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("bannerExploreTabAdUnit", data.bannerExploreTabAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("bannerExploreTileVibeRecordingAdUnit", data.bannerExploreTileVibeRecordingAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("bannerExploreTileVibeLiveAdUnit", data.bannerExploreTileVibeLiveAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("bannerExploreTileNonVibeRecordingAdUnit", data.bannerExploreTileNonVibeRecordingAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("bannerExploreTileNonVibeLiveAdUnit", data.bannerExploreTileNonVibeLiveAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("midRollForYouRecordingAdUnit", data.midRollForYouRecordingAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("midRollExploreVibeRecordingAdUnit", data.midRollExploreVibeRecordingAdUnit.stringFlavor())
            featureRegistry.updateRemoteFeature("midRollExploreNonVibeRecordingAdUnit", data.midRollExploreNonVibeRecordingAdUnit.stringFlavor())
        }
    }
}
