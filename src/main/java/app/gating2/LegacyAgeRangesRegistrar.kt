package app.gating2

import app.config.AgeRangesFeaturesConfig
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Counterpart of [AgeRangesRegistrar] for [app.config.AgeRangesFeaturesConfig].
 *
 *  1. Emits the wrapper Boolean keyed by the config's `ty` via [NamedFlagRegistrar].
 *  2. When `enable` is true, emits the `ageRanges` String feature (JSON of
 *     `data.ageRanges`), skipping null/empty JSON.
 */
internal class LegacyAgeRangesRegistrar : ConfigApplier<AgeRangesFeaturesConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: AgeRangesFeaturesConfig) {
        // Wrapper Boolean keyed by the config's own `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // Outer gate, same shape as [app.gating2.AgeRangesRegistrar].
        if (!config.enable) return

        // Missing data ends the apply after the wrapper flag, so `ageRanges` is not written.
        val data = config.data ?: return
        val json = GsonParser.toJson2(data.ageRanges)
        // A null or empty serialization is skipped, matching `AgeRangesRegistrar`.
        if (!json.isNullOrEmpty()) {
            featureRegistry.updateRemoteFeature("ageRanges", json.stringFlavor())
        }
    }
}
