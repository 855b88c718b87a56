/*
 * Writes the numeral system from a NumeralSystemConfig as the string feature "system". It never
 * checks enable and skips only when data is null.
 */
package app.gating2

import app.config.NumeralSystemConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

class SystemGatingHandler : ConfigApplier<NumeralSystemConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: NumeralSystemConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)
        val data = config.data ?: return

        featureRegistry.updateRemoteFeature("system", data.system.stringFlavor())
    }
}
