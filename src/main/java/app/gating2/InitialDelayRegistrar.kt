package app.gating2

import app.config.ProductTilesConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.longFlavor

/**
 * Applies [ProductTilesConfig]'s `initialDelayMs` into the `initialDelayMs` Long feature.
 *
 * [NamedFlagRegistrar] is also applied so the boolean keyed by the config's `ty`
 * reflects the outer `enable` flag.
 */
internal class InitialDelayRegistrar : ConfigApplier<ProductTilesConfig> {
    /**
     * The wrapper flag is written before the gate, so it is emitted even when the inner value is
     * skipped.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: ProductTilesConfig) {
        // Wrapper Boolean keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)
        // Only an explicit `false` skips the inner fields.
        if (config.enable == false) return

        // A null `enable` still reaches this point; only missing data leaves `initialDelayMs`
        // unwritten.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("initialDelayMs", data.initialDelayMs.longFlavor())
        }
    }
}
