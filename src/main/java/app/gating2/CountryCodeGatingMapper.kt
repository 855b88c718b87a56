/*
 * Registers named flags, then, when enable is true and data is present, stores the payload's code
 * as the string feature "countryCode"; a null data skips the write.
 */
package app.gating2

import app.config.CountryConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

class CountryCodeGatingMapper : ConfigApplier<CountryConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: CountryConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        if (!config.enable) return

        config.data?.let {
            featureRegistry.updateRemoteFeature("countryCode", it.code.stringFlavor())
        }
    }
}
