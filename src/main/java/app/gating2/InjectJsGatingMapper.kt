/*
 * Registers named flags, then, when enable is true and data is present, stores injectJsUrl as a
 * string feature of the same name.
 */
package app.gating2

import app.config.ExternalPartnerConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor
import common.util.orFalse

class InjectJsGatingMapper : ConfigApplier<ExternalPartnerConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: ExternalPartnerConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        // orFalse makes a null enable count as disabled, so nothing beyond the named flags is
        // written.
        if (config.enable.orFalse().not()) return

        config.data?.let {
            featureRegistry.updateRemoteFeature("injectJsUrl", it.injectJsUrl.stringFlavor())
        }
    }
}
