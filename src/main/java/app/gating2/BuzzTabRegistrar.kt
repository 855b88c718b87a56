package app.gating2

import app.config.BuzzTabConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_gating_api.intFlavor
import com.dorririx.lib_gating_api.longFlavor
import common.util.orFalse

/**
 * Adapter: typed [BuzzTabConfig] -> feature registry.
 *
 * Emits the wrapper Boolean flag keyed by `ty` and, when `enable` is true and
 * data is present, the inner fields as boolean, int or long features.
 */
internal class BuzzTabRegistrar : ConfigApplier<BuzzTabConfig> {
    /**
     * The wrapper flag is emitted before the gate, so it is written even when the inner fields are
     * skipped.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: BuzzTabConfig) {
        // Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // A missing `enable` counts as off.
        if (!config.enable.orFalse()) return

        // A null `enable` is treated as off through `orFalse()`, and missing data adds nothing
        // beyond the wrapper flag.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("buzzTabEnabled", booleanFlavor(data.buzzTabEnabled))
            featureRegistry.updateRemoteFeature("wishlistEnabled", booleanFlavor(data.wishlistEnabled))
            // The batch size is an Int flavor while the view delays below are Longs; keep each
            // flavor matched to the field type.
            featureRegistry.updateRemoteFeature("viewEventBatchSize", intFlavor(data.viewEventBatchSize))
            featureRegistry.updateRemoteFeature("viewStickyDelayMs", longFlavor(data.viewStickyDelayMs))
            featureRegistry.updateRemoteFeature("viewStreamDelayMs", longFlavor(data.viewStreamDelayMs))
            featureRegistry.updateRemoteFeature("viewMediaDelayMs", longFlavor(data.viewMediaDelayMs))
            featureRegistry.updateRemoteFeature("viewArticleDelayMs", longFlavor(data.viewArticleDelayMs))
            // The percentage is forwarded as an Int with no range check.
            featureRegistry.updateRemoteFeature("widgetMaxHeightPercent", intFlavor(data.widgetMaxHeightPercent))
            featureRegistry.updateRemoteFeature("nonVibeStreamsDisabled", booleanFlavor(data.nonVibeStreamsDisabled))
            // The animation time is a Long flavor like the view delays.
            featureRegistry.updateRemoteFeature("productTileAnimationTime", longFlavor(data.productTileAnimationTime))
            // The segment size is an Int flavor.
            featureRegistry.updateRemoteFeature("preCachingSegmentSize", intFlavor(data.preCachingSegmentSize))
            featureRegistry.updateRemoteFeature("newProfileEnabled", booleanFlavor(data.newProfileEnabled))
            featureRegistry.updateRemoteFeature("miniPdpEnabled", booleanFlavor(data.miniPdpEnabled))
        }
    }
}
