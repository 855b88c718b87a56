/*
 * Registers named flags, then copies tabEnabledForAllCreators into the boolean feature of the same
 * name when enable is true and data exists.
 */
package app.gating2

import app.config.CreationTabConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import common.util.orFalse

class CreatorTabGatingMapper : ConfigApplier<CreationTabConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: CreationTabConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        // orFalse turns a null enable into false, so a missing flag returns here instead of
        // writing.
        if (config.enable.orFalse().not()) return

        config.data?.let {
            featureRegistry.updateRemoteFeature("tabEnabledForAllCreators", it.tabEnabledForAllCreators.booleanFlavor())
        }
    }
}
