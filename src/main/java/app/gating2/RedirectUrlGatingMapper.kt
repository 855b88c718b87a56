/*
 * Registers named flags, then, when enable is true and data is present, stores redirectUrl as a
 * string feature of the same name.
 */
package app.gating2

import app.config.DeeplinkRedirectionConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

class RedirectUrlGatingMapper : ConfigApplier<DeeplinkRedirectionConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: DeeplinkRedirectionConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        if (!config.enable) return

        config.data?.let {
            // A null data object leaves "redirectUrl" unwritten, so the registry keeps its earlier
            // value for that key.
            featureRegistry.updateRemoteFeature("redirectUrl", it.redirectUrl.stringFlavor())
        }
    }
}
