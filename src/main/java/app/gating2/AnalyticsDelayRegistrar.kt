package app.gating2

import app.config.AnalyticsWorkerConfigModel
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_gating_api.longFlavor
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Adapter: typed [AnalyticsWorkerConfigModel] -> feature registry.
 *
 * Field semantics:
 *  - `oneTimeDelay` -> long under `analyticsOneTimeDelay`.
 *  - `repeatDelay` -> long under `analyticsRepeatingDelay`.
 *  - `retryDelay` -> long under `analyticsRetryDelay`.
 *  - `endpoint` -> string under `analyticsEndPoint`.
 *  - `eventsConfig.hlsLoaderEvent` -> boolean under `hlsLoaderEvent`; null when
 *    `eventsConfig` is absent.
 *
 * The wrapper `enable` is emitted by [NamedFlagRegistrar] and gates every
 * mirror below.
 */
internal class AnalyticsDelayRegistrar : ConfigApplier<AnalyticsWorkerConfigModel> {
    override fun apply(featureRegistry: FeatureRegistry, config: AnalyticsWorkerConfigModel) {
        // Emit the wrapper Boolean flag keyed by `ty` unconditionally.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // Skip every inner value when the wrapper is off.
        if (config.enable != true) return

        // `!= true` above treats null and false alike, so a missing `enable` writes none of these
        // keys.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("analyticsOneTimeDelay", data.oneTimeJobDelay.longFlavor())
            // These keys carry an `analytics` prefix and so stay separate from the unprefixed
            // delay keys written by `DelayConfigRegistrar`.
            featureRegistry.updateRemoteFeature("analyticsRepeatingDelay", data.repeatingJobDelay.longFlavor())
            featureRegistry.updateRemoteFeature("analyticsRetryDelay", data.retryDelay.longFlavor())
            featureRegistry.updateRemoteFeature("analyticsEndPoint", data.endPoint.stringFlavor())
            // An absent `eventsConfig` still writes `hlsLoaderEvent`, with a null value rather
            // than skipping the key.
            val eventsConfig = data.eventsConfig
            featureRegistry.updateRemoteFeature(
                "hlsLoaderEvent",
                eventsConfig?.hlsLoaderEvent.booleanFlavor(),
            )
        }
    }
}
