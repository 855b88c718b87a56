package app.gating2

import app.config.RootTabsConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_gating_api.stringFlavor
import common.util.orFalse

/**
 * Adapter: typed [RootTabsConfig] → feature registry.
 *
 * Field-to-flavor mapping:
 * - `enable` (from [NamedFlagRegistrar]) -> boolean
 * - `exploreTabEnabled` -> boolean under `exploreTabEnable`
 * - `defaultSelectedTab` -> string
 */
internal class ExploreTabRegistrar : ConfigApplier<RootTabsConfig> {
    /**
     * `orFalse()` makes a null `enable` behave like false, unlike registrars that skip only on an
     * explicit false.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: RootTabsConfig) {
        // 1) Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // A missing `enable` counts as off.
        if (!config.enable.orFalse()) return

        // 2) Forward the inner fields when data is present.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("exploreTabEnable", data.exploreTabEnabled.booleanFlavor())
            // The first key is `exploreTabEnable` while the property is `exploreTabEnabled`; match
            // the key string when reading the feature.
            featureRegistry.updateRemoteFeature("defaultSelectedTab", data.defaultSelectedTab.stringFlavor())
        }
    }
}
