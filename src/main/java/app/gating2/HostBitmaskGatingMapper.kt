/*
 * Registers named flags, then, when enabled, stores the video mask from the payload as the int
 * feature "hostBitmasksVideo".
 */
package app.gating2

import app.config.LiveHostConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.intFlavor

class HostBitmaskGatingMapper : ConfigApplier<LiveHostConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: LiveHostConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        if (!config.enable) return

        config.data?.let {
            // masks may be null; the safe call hands null on to intFlavor instead of throwing
            // here.
            featureRegistry.updateRemoteFeature("hostBitmasksVideo", it.masks?.video.intFlavor())
        }
    }
}
