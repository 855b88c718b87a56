package app.gating2

import app.config.ConfigModel
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor

/**
 * Generic adapter: [ConfigModel]-style typed config with a `ty` discriminator
 * and an `enable` field → a single boolean feature keyed by `ty` whose value
 * is `enable`.
 */
internal class NamedFlagRegistrar : ConfigApplier<ConfigModel> {
    /**
     * Every registrar here calls this first, so the wrapper flag is written before any gate or
     * data check.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: ConfigModel) {
        // Nothing is emitted when the config carries no `ty` to use as key.
        val name = config.ty ?: return
        // `enable` is passed through as it is, so a null value reaches the boolean flavor
        // unchanged.
        featureRegistry.updateRemoteFeature(name, config.enable.booleanFlavor())
    }
}
