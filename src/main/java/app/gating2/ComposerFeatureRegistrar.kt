package app.gating2

import app.config.VibesConfig
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_gating_api.floatFlavor
import com.dorririx.lib_gating_api.intFlavor
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Adapter: typed [VibesConfig] → feature registry.
 *
 * Emit semantics:
 *  - Wrapper `enable` (Boolean; from [NamedFlagRegistrar]) is emitted every
 *    apply, keyed by `ty`.
 *  - The per-field keys of [VibesConfig.data] are emitted only when `enable`
 *    is true and data is present.
 *
 * Per-field flavor mapping:
 *  - Float: `zoomDefault` / `zoomMax` / `zoomMin` / `widgetWidth` / `widgetAspectRatio`.
 *  - Int: `zingLOne` / `zingLTwo` / `zingLThree` / `zoomSliderTimeoutSec` /
 *    `volume` / `gifBtnShimmerCount`.
 *  - String (JSON): `vibeLoaderText` / `creationToolTipDelay` /
 *    `reactionToolTipDelay`, skipped when the JSON is null or empty.
 *  - String: `reactionToolTipText` / `widgetRenderUrl` / `widgetInteractionBlackList`.
 *  - Boolean: the remaining fields.
 */
internal class ComposerFeatureRegistrar : ConfigApplier<VibesConfig> {
    /**
     * Only a true `enable` reaches the per-field writes; a missing `data` writes nothing further.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: VibesConfig) {
        // 1) Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // 2) Skip every per-field feature when the wrapper is off.
        if (!config.enable) return

        // 3) Forward each typed field as the corresponding flavor.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("zoomDefault", floatFlavor(data.zoomDefault))
            featureRegistry.updateRemoteFeature("zoomMax", floatFlavor(data.zoomMax))
            featureRegistry.updateRemoteFeature("zoomMin", floatFlavor(data.zoomMin))

            // The three `zingL` values are sent as Int flavors, not Long.
            featureRegistry.updateRemoteFeature("zingLOne", intFlavor(data.zingLOne))
            featureRegistry.updateRemoteFeature("zingLTwo", intFlavor(data.zingLTwo))
            featureRegistry.updateRemoteFeature("zingLThree", intFlavor(data.zingLThree))

            // This value is an Int like the zing levels, not a Long delay.
            featureRegistry.updateRemoteFeature("zoomSliderTimeoutSec", intFlavor(data.zoomSliderTimeoutSec))

            featureRegistry.updateRemoteFeature("interactionsModeration", booleanFlavor(data.interactionsModeration))
            featureRegistry.updateRemoteFeature("allowOnlyVibesMsgs", booleanFlavor(data.allowOnlyVibesMsgs))

            // `volume` is an Int flavor.
            featureRegistry.updateRemoteFeature("volume", intFlavor(data.volume))
            featureRegistry.updateRemoteFeature("muteIconVisible", booleanFlavor(data.muteIconVisible))

            // JSON-serialized values are emitted only when non-null and non-empty.
            GsonParser.toJson2(data.vibeLoaderText)?.takeIf { it.isNotEmpty() }?.let { json ->
                featureRegistry.updateRemoteFeature("vibeLoaderText", stringFlavor(json))
            }
            // `?.takeIf` drops both a null and an empty serialization, so the key is left
            // unwritten in either case.
            GsonParser.toJson2(data.creationToolTipDelay)?.takeIf { it.isNotEmpty() }?.let { json ->
                featureRegistry.updateRemoteFeature("creationToolTipDelay", stringFlavor(json))
            }
            // This uses the same skip rule as `creationToolTipDelay`.
            GsonParser.toJson2(data.reactionToolTipDelay)?.takeIf { it.isNotEmpty() }?.let { json ->
                featureRegistry.updateRemoteFeature("reactionToolTipDelay", stringFlavor(json))
            }

            // The tooltip text is a plain string, not JSON like the two delay values above.
            featureRegistry.updateRemoteFeature("reactionToolTipText", stringFlavor(data.reactionToolTipText))

            featureRegistry.updateRemoteFeature("widgetsEnabled", booleanFlavor(data.widgetsEnabled))
            // The render URL is forwarded as it is, without a JSON or emptiness check.
            featureRegistry.updateRemoteFeature("widgetRenderUrl", stringFlavor(data.widgetRenderUrl))

            // Float widget geometry.
            featureRegistry.updateRemoteFeature("widgetWidth", floatFlavor(data.widgetWidth))
            // The widget geometry values are Float flavors, unlike the Int widget settings
            // elsewhere.
            featureRegistry.updateRemoteFeature("widgetAspectRatio", floatFlavor(data.widgetAspectRatio))
            // The blacklist is sent as a raw string, not serialized JSON.
            featureRegistry.updateRemoteFeature("widgetInteractionBlackList", stringFlavor(data.widgetInteractionBlackList))

            featureRegistry.updateRemoteFeature("stickyCreationExperiment", booleanFlavor(data.stickyCreationExperiment))
            // The shimmer count is an Int flavor.
            featureRegistry.updateRemoteFeature("gifBtnShimmerCount", intFlavor(data.gifBtnShimmerCount))

            // Booleans — remaining composer + sticky/gibberish toggles.
            featureRegistry.updateRemoteFeature("isVibesCreatorEnabled", booleanFlavor(data.isVibesCreatorEnabled))
            // The remaining keys are all booleans, written only under the same gate.
            featureRegistry.updateRemoteFeature("isVibesViewerEnabled", booleanFlavor(data.isVibesViewerEnabled))
            featureRegistry.updateRemoteFeature("isStickyListViewerEnabled", booleanFlavor(data.isStickyListViewerEnabled))
            featureRegistry.updateRemoteFeature("isGibberishDetectionEnabled", booleanFlavor(data.isGibberishDetectionEnabled))
            featureRegistry.updateRemoteFeature("isStickyShareEnabled", booleanFlavor(data.isStickyShareEnabled))
        }
    }
}
