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
     * The wrapper flag comes first so it is written even on the early return below; the order of
     * the inner writes carries no dependency.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: AdsConfig) {
        // 1) Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // 2) Only an explicit `false` skips the inner fields.
        if (config.enable == false) return

        // 3) Forward the inner fields when data is present.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("userWarmUpTime", longFlavor(data.userWarmUpTime))
            // A null `enable` is not treated as off here, so these writes happen unless `enable`
            // is exactly false and data is present.
            featureRegistry.updateRemoteFeature("bannerStayTime", longFlavor(data.bannerStayTime))
            featureRegistry.updateRemoteFeature("showAdsExploreTab", booleanFlavor(data.showAdsExploreTab))
            featureRegistry.updateRemoteFeature("showAdsVibe", booleanFlavor(data.showAdsVibe))
            featureRegistry.updateRemoteFeature("showMidRollAds", booleanFlavor(data.showMidRollAds))
            // The key strings, not the property names, identify the remote features; renaming a
            // key sends the value to a different feature.
            featureRegistry.updateRemoteFeature("adUrl", stringFlavor(data.adUrl))
            featureRegistry.updateRemoteFeature("gapBtwBannerAds", longFlavor(data.gapBtwBannerAds))
            featureRegistry.updateRemoteFeature("midRollUserWarmUpTime", longFlavor(data.midRollUserWarmUpTime))
            featureRegistry.updateRemoteFeature("midRollBannerStayTime", longFlavor(data.midRollBannerStayTime))
            featureRegistry.updateRemoteFeature("midRollGapBtwBannerAds", longFlavor(data.midRollGapBtwBannerAds))
            // Each value is forwarded without a null check, so whatever the field holds is passed
            // to its flavor builder.
            featureRegistry.updateRemoteFeature("midRollAdUrl", stringFlavor(data.midRollAdUrl))
            // The ten ad-unit ids that follow are plain string flavors, one key per placement.
            featureRegistry.updateRemoteFeature("bannerForYouLiveAdUnit", stringFlavor(data.bannerForYouLiveAdUnit))
            featureRegistry.updateRemoteFeature("bannerForYouRecordingAdUnit", stringFlavor(data.bannerForYouRecordingAdUnit))
            featureRegistry.updateRemoteFeature("bannerExploreTabAdUnit", stringFlavor(data.bannerExploreTabAdUnit))
            featureRegistry.updateRemoteFeature("bannerExploreTileVibeRecordingAdUnit", stringFlavor(data.bannerExploreTileVibeRecordingAdUnit))
            featureRegistry.updateRemoteFeature("bannerExploreTileVibeLiveAdUnit", stringFlavor(data.bannerExploreTileVibeLiveAdUnit))
            featureRegistry.updateRemoteFeature("bannerExploreTileNonVibeRecordingAdUnit", stringFlavor(data.bannerExploreTileNonVibeRecordingAdUnit))
            featureRegistry.updateRemoteFeature("bannerExploreTileNonVibeLiveAdUnit", stringFlavor(data.bannerExploreTileNonVibeLiveAdUnit))
            featureRegistry.updateRemoteFeature("midRollForYouRecordingAdUnit", stringFlavor(data.midRollForYouRecordingAdUnit))
            featureRegistry.updateRemoteFeature("midRollExploreVibeRecordingAdUnit", stringFlavor(data.midRollExploreVibeRecordingAdUnit))
            featureRegistry.updateRemoteFeature("midRollExploreNonVibeRecordingAdUnit", stringFlavor(data.midRollExploreNonVibeRecordingAdUnit))
        }
    }
}
