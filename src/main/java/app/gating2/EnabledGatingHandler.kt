/*
 * Applies a PremiumLiveStreamConfig to a FeatureRegistry through NamedFlagRegistrar, which runs on
 * every call; a false enable returns right after it.
 */
package app.gating2

import app.config.PremiumLiveStreamConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry

class EnabledGatingHandler: ConfigApplier<PremiumLiveStreamConfig> {
    override fun apply(
        featureRegistry: FeatureRegistry,
        config: PremiumLiveStreamConfig
    ) {
        NamedFlagRegistrar().apply(featureRegistry, config)
        if (config.enable == false) return

        config.data
    }
}
