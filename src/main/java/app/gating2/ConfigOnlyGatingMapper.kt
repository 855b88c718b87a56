/*
 * Runs the named-flag registrar and writes no payload values; the non-null assertion on enable
 * then throws NullPointerException when enable is null, after registration has run.
 */
package app.gating2

import app.config.DeleteUserConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry

class ConfigOnlyGatingMapper : ConfigApplier<DeleteUserConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: DeleteUserConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)
        // No payload values are read for this config.
        config.enable!!
    }
}
