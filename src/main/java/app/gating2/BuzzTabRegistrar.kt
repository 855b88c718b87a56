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
            featureRegistry.updateRemoteFeature("buzzTabEnabled", data.buzzTabEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("wishlistEnabled", data.wishlistEnabled.booleanFlavor())
            // The batch size is an Int flavor while the view delays below are Longs; keep each
            // flavor matched to the field type.
            featureRegistry.updateRemoteFeature("viewEventBatchSize", data.viewEventBatchSize.intFlavor())
            featureRegistry.updateRemoteFeature("viewStickyDelayMs", data.viewStickyDelayMs.longFlavor())
            featureRegistry.updateRemoteFeature("viewStreamDelayMs", data.viewStreamDelayMs.longFlavor())
            featureRegistry.updateRemoteFeature("viewMediaDelayMs", data.viewMediaDelayMs.longFlavor())
            featureRegistry.updateRemoteFeature("viewArticleDelayMs", data.viewArticleDelayMs.longFlavor())
            // The percentage is forwarded as an Int with no range check.
            featureRegistry.updateRemoteFeature("widgetMaxHeightPercent", data.widgetMaxHeightPercent.intFlavor())
            featureRegistry.updateRemoteFeature("nonVibeStreamsDisabled", data.nonVibeStreamsDisabled.booleanFlavor())
            // The animation time is a Long flavor like the view delays.
            featureRegistry.updateRemoteFeature("productTileAnimationTime", data.productTileAnimationTime.longFlavor())
            // The segment size is an Int flavor.
            featureRegistry.updateRemoteFeature("preCachingSegmentSize", data.preCachingSegmentSize.intFlavor())
            featureRegistry.updateRemoteFeature("newProfileEnabled", data.newProfileEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("miniPdpEnabled", data.miniPdpEnabled.booleanFlavor())
        }
    }
}
