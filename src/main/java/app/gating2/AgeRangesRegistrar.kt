package app.gating2

import app.config.AgeGatingConfig
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Adapter: typed [AgeGatingConfig] -> feature registry.
 *
 *  - Emit the wrapper Boolean flag keyed by `ty` via [NamedFlagRegistrar].
 *  - Stop when `enable` is false.
 *  - String("ageRanges") <- JSON of `data.ageRanges` serialized via
 *    [GsonParser.toJson2]. Skip null/empty.
 */
internal class AgeRangesRegistrar : ConfigApplier<AgeGatingConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: AgeGatingConfig) {
        // Wrapper Boolean flag.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // Here `enable` is a non-null Boolean, so there is no null case to handle.
        if (!config.enable) return

        config.data?.let { data ->
            val json = GsonParser.toJson2(data.ageRanges)
            // A null or empty serialization leaves `ageRanges` unwritten instead of writing an
            // empty string.
            if (!json.isNullOrEmpty()) {
                featureRegistry.updateRemoteFeature("ageRanges", json.stringFlavor())
            }
        }
    }
}
