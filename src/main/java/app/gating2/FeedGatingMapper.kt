/*
 * Registers named flags, then copies the payload's feed, profile and live values into boolean
 * features of the same names.
 */
package app.gating2

import app.config.CommerceConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor

class FeedGatingMapper : ConfigApplier<CommerceConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: CommerceConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        // Only an explicit false returns; a null enable still writes all three flags when data is
        // present.
        if (config.enable == false) return

        config.data?.let {
            featureRegistry.updateRemoteFeature("feed", it.feed.booleanFlavor())
            featureRegistry.updateRemoteFeature("profile", it.profile.booleanFlavor())
            featureRegistry.updateRemoteFeature("live", it.live.booleanFlavor())
        }
    }
}
