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
        // Named flags are registered first, even when the feature is disabled or data is null.
        NamedFlagRegistrar().register(featureRegistry, config)
        if (!config.enable) return

        config.data?.let { data ->
            with(featureRegistry) {
                // Every key below is updated whenever data is present, and values are passed
                // through as they are, including nulls.
                updateFeature("analyticsForApi", booleanFlavor(data.analyticsForApi))
                updateFeature("abrConfig", stringFlavor(data.abrConfig))
                updateFeature("quicHint", stringFlavor(data.quicHint))
                updateFeature("networkConfigMask", intFlavor(data.networkConfigMask))
                updateFeature("isPerfEventEnable", booleanFlavor(data.isPerfEventEnable))
                updateFeature("isCmcdEnable", booleanFlavor(data.isCmcdEnable))
                // A missing preCacheData does not skip these five keys; each gets a flavor built
                // from null.
                updateFeature("isPreCachingDisable", booleanFlavor(data.preCacheData?.preCachingDisabled))
                updateFeature("isHLSPreCachingEnable", booleanFlavor(data.preCacheData?.hlsPreCachingEnabled))
                updateFeature("maxBytes", longFlavor(data.preCacheData?.maxBytes))
                updateFeature("maxParallelDownloads", intFlavor(data.preCacheData?.maxParallelDownloads))
                updateFeature("maxRequests", intFlavor(data.preCacheData?.maxRequests))
                // The same applies to the feed prefetch keys when feedPrefetch is null.
                updateFeature("feedCachingEnable", booleanFlavor(data.feedPrefetch?.feedCachingEnabled))
                updateFeature("feedCacheValidity", longFlavor(data.feedPrefetch?.feedCacheValidity))
                // The key name differs from the field name, and readers must look up the key.
                updateFeature("maxFeedCacheAbleBytes", longFlavor(data.feedPrefetch?.maxFeedCacheBytes))
                updateFeature("videoAnalyticsEnabled", booleanFlavor(data.videoAnalyticsEnabled))
                updateFeature("softDecoderEnabled", booleanFlavor(data.softDecoderEnabled))
            }
        }
    }
}
