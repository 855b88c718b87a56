/*
 * Copies a NetworkConfigModel's player and network settings into a FeatureRegistry.
 * NamedFlagRegistrar runs on every call. The sixteen remote features are written only when enable
 * is true and data is non-null. Each field goes in under a fixed key, wrapped in the flavor that
 * matches its type: boolean, int, long or string.
 */
package app.gating2

import app.config.NetworkConfigModel
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_gating_api.intFlavor
import com.dorririx.lib_gating_api.longFlavor
import com.dorririx.lib_gating_api.stringFlavor

class PlayerConfigGatingHandler : ConfigApplier<NetworkConfigModel> {
    override fun apply(featureRegistry: FeatureRegistry, config: NetworkConfigModel) {
        NamedFlagRegistrar().apply(featureRegistry, config)
        if (!config.enable) return

        config.data?.let { data ->
            with(featureRegistry) {
                updateRemoteFeature("analyticsForApi", data.analyticsForApi.booleanFlavor())
                updateRemoteFeature("abrConfig", data.adaptiveTrackConfig.stringFlavor())
                updateRemoteFeature("quicHint", data.quicHints.stringFlavor())
                updateRemoteFeature("networkConfigMask", data.networkConfigMask.intFlavor())
                updateRemoteFeature("isPerfEventEnable", data.isPerfEventEnable.booleanFlavor())
                updateRemoteFeature("isCmcdEnable", data.isCmcdEnable.booleanFlavor())
                // preCacheData and feedPrefetchData may be null. The safe call then hands null to
                // the flavor helper, and updateRemoteFeature is still called for these keys rather
                // than skipped.
                updateRemoteFeature("isPreCachingDisable", data.preCacheData?.getPreCachingDisabled().booleanFlavor())
                updateRemoteFeature("isHLSPreCachingEnable", data.preCacheData?.getHlsPreCachingEnabled().booleanFlavor())
                // Byte limits and the cache validity use the long flavor, while counts of
                // downloads and requests use the int flavor.
                updateRemoteFeature("maxBytes", data.preCacheData?.getMaxBytes().longFlavor())
                updateRemoteFeature("maxParallelDownloads", data.preCacheData?.getMaxParallelDownloads().intFlavor())
                updateRemoteFeature("maxRequests", data.preCacheData?.getMaxRequests().intFlavor())
                updateRemoteFeature("feedCachingEnable", data.feedPrefetchData?.getFeedCachingEnabled().booleanFlavor())
                updateRemoteFeature("feedCacheValidity", data.feedPrefetchData?.getFeedCacheValidity().longFlavor())
                updateRemoteFeature("maxFeedCacheAbleBytes", data.feedPrefetchData?.getMaxFeedCacheBytes().longFlavor())
                updateRemoteFeature("videoAnalyticsEnabled", data.videoAnalyticsEnabled.booleanFlavor())
                updateRemoteFeature("softDecoderEnabled", data.softDecoderEnabled.booleanFlavor())
            }
        }
    }
}
