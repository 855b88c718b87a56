/*
 * Registers named flags for the config, then, unless enable is false, copies the payload's
 * cartPage value into the registry as a boolean feature.
 */
package app.gating2

import app.config.CommerceNativeConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor

class CartPageGatingMapper : ConfigApplier<CommerceNativeConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: CommerceNativeConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        // Only an explicit false stops here; a null enable falls through to the payload.
        if (config.enable == false) return

        config.data?.let {
            featureRegistry.updateRemoteFeature("cartPage", it.cartPage.booleanFlavor())
        }
    }
}
