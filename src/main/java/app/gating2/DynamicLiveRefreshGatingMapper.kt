/*
 * Registers named flags, then, when enable is true and data is present, writes the removal and
 * addition switches as two separate boolean features.
 */
package app.gating2

import app.config.DynamicLiveRefreshConfigModel
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor

class DynamicLiveRefreshGatingMapper : ConfigApplier<DynamicLiveRefreshConfigModel> {
    override fun apply(featureRegistry: FeatureRegistry, config: DynamicLiveRefreshConfigModel) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        if (!config.enable) return

        config.data?.let {
            // The keys drop the is and Enabled wording of the properties, so consumers look up
            // "dynamicLiveRefreshRemoval" and "dynamicLiveRefreshAddition", not the property
            // names.
            featureRegistry.updateRemoteFeature("dynamicLiveRefreshRemoval", it.isDynamicLiveRefreshRemovalEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("dynamicLiveRefreshAddition", it.isDynamicLiveRefreshAdditionEnabled.booleanFlavor())
        }
    }
}
