package app.gating2

import app.config.AppInitWorkManagerOnConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.longFlavor

/**
 * Adapter: typed [AppInitWorkManagerOnConfig] -> feature registry.
 *
 * Field semantics:
 *  - `oneTimeDelay` -> long. Delay before the one-shot worker fires.
 *  - `repeatDelay` -> long. Periodic worker interval.
 *  - `retryDelay` -> long. Retry interval after a failed run.
 *
 * The wrapper `enable` is emitted by [NamedFlagRegistrar]; the three Long
 * mirrors are skipped only when `enable` is explicitly false.
 */
internal class DelayConfigRegistrar : ConfigApplier<AppInitWorkManagerOnConfig> {
    /**
     * Only an explicit false skips the delays; a null `enable` still forwards them.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: AppInitWorkManagerOnConfig) {
        // Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // Only an explicit `false` skips the Long mirrors.
        if (config.enable == false) return

        // The keys `oneTimeDelay`, `repeatDelay` and `retryDelay` have no prefix, so they do not
        // overlap with the `analytics`-prefixed keys.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("oneTimeDelay", data.oneTimeDelay.longFlavor())
            featureRegistry.updateRemoteFeature("repeatDelay", data.repeatDelay.longFlavor())
            featureRegistry.updateRemoteFeature("retryDelay", data.retryDelay.longFlavor())
        }
    }
}
