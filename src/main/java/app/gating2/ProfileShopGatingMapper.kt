/*
 * Registers named flags, then, when enable is true and data is present, stores the profile shop
 * options as one JSON string feature.
 */
package app.gating2

import app.config.GuestConfig
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor
import common.util.orFalse

class ProfileShopGatingMapper : ConfigApplier<GuestConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: GuestConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        if (config.enable.orFalse().not()) return

        config.data?.let {
            // GsonParser.toJson2 turns the options object into JSON text, so consumers read a
            // string, not the object.
            featureRegistry.updateRemoteFeature("profileShopOptions", GsonParser.toJson2(it.profileShopOptions).stringFlavor())
        }
    }
}
