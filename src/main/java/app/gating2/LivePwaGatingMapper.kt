/*
 * Registers named flags, then, unless enable is false, stores the payload's url as the string
 * feature "livePWAUrl".
 */
package app.gating2

import app.config.LiveConfigDataModel
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

class LivePwaGatingMapper : ConfigApplier<LiveConfigDataModel> {
    override fun apply(featureRegistry: FeatureRegistry, config: LiveConfigDataModel) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        if (config.enable == false) return

        // A null data skips the write, and a null enable still reaches here because only an
        // explicit false returns.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("livePWAUrl", data.url.stringFlavor())
        }
    }
}
