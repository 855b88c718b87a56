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
            featureRegistry.updateRemoteFeature("zoomDefault", data.zoomDefault.floatFlavor())
            featureRegistry.updateRemoteFeature("zoomMax", data.zoomMax.floatFlavor())
            featureRegistry.updateRemoteFeature("zoomMin", data.zoomMin.floatFlavor())

            // The three `zingL` values are sent as Int flavors, not Long.
            featureRegistry.updateRemoteFeature("zingLOne", data.zingLOne.intFlavor())
            featureRegistry.updateRemoteFeature("zingLTwo", data.zingLTwo.intFlavor())
            featureRegistry.updateRemoteFeature("zingLThree", data.zingLThree.intFlavor())

            // This value is an Int like the zing levels, not a Long delay.
            featureRegistry.updateRemoteFeature("zoomSliderTimeoutSec", data.zoomSliderTimeoutSec.intFlavor())

            featureRegistry.updateRemoteFeature("interactionsModeration", data.interactionsModeration.booleanFlavor())
            featureRegistry.updateRemoteFeature("allowOnlyVibesMsgs", data.allowOnlyVibesMessages.booleanFlavor())

            // `volume` is an Int flavor.
            featureRegistry.updateRemoteFeature("volume", data.volume.intFlavor())
            featureRegistry.updateRemoteFeature("muteIconVisible", data.muteIconVisible.booleanFlavor())

            // JSON-serialized values are emitted only when non-null and non-empty.
            GsonParser.toJson2(data.vibeLoaderText)?.takeIf { it.isNotEmpty() }?.let { json ->
                featureRegistry.updateRemoteFeature("vibeLoaderText", json.stringFlavor())
            }
            // `?.takeIf` drops both a null and an empty serialization, so the key is left
            // unwritten in either case.
            GsonParser.toJson2(data.creationToolTipDelay)?.takeIf { it.isNotEmpty() }?.let { json ->
                featureRegistry.updateRemoteFeature("creationToolTipDelay", json.stringFlavor())
            }
            // This uses the same skip rule as `creationToolTipDelay`.
            GsonParser.toJson2(data.reactionToolTipDelay)?.takeIf { it.isNotEmpty() }?.let { json ->
                featureRegistry.updateRemoteFeature("reactionToolTipDelay", json.stringFlavor())
            }

            // The tooltip text is a plain string, not JSON like the two delay values above.
            featureRegistry.updateRemoteFeature("reactionToolTipText", data.reactionToolTipText.stringFlavor())

            featureRegistry.updateRemoteFeature("widgetsEnabled", data.widgetsEnabled.booleanFlavor())
            // The render URL is forwarded as it is, without a JSON or emptiness check.
            featureRegistry.updateRemoteFeature("widgetRenderUrl", data.widgetRenderUrl.stringFlavor())

            // Float widget geometry.
            featureRegistry.updateRemoteFeature("widgetWidth", data.widgetWidthPer.floatFlavor())
            // The widget geometry values are Float flavors, unlike the Int widget settings
            // elsewhere.
            featureRegistry.updateRemoteFeature("widgetAspectRatio", data.widgetAspectRatio.floatFlavor())
            // The blacklist is sent as a raw string, not serialized JSON.
            featureRegistry.updateRemoteFeature("widgetInteractionBlackList", data.widgetInteractionBlackList.stringFlavor())

            featureRegistry.updateRemoteFeature("stickyCreationExperiment", data.stickyCreationExperiment.booleanFlavor())
            // The shimmer count is an Int flavor.
            featureRegistry.updateRemoteFeature("gifBtnShimmerCount", data.gifBtnShimmerCount.intFlavor())

            // Booleans — remaining composer + sticky/gibberish toggles.
            featureRegistry.updateRemoteFeature("isVibesCreatorEnabled", data.isVibesCreatorEnabled.booleanFlavor())
            // The remaining keys are all booleans, written only under the same gate.
            featureRegistry.updateRemoteFeature("isVibesViewerEnabled", data.isVibesViewerEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("isStickyListViewerEnabled", data.isStickyListViewerEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("isGibberishDetectionEnabled", data.isGibberishDetectionEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("isStickyShareEnabled", data.isStickyShareEnabled.booleanFlavor())
        }
    }
}
