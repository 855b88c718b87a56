package app.gating2

import app.config.WebPageConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Adapter: typed [WebPageConfig] -> feature registry.
 *
 * Emits the wrapper Boolean flag keyed by `ty`, whose value is true only when
 * `enable` is on and `data.url` is present, and then the `webUrl` String
 * feature carrying `data?.url` (null when there is no data).
 */
internal class WebUrlRegistrar : ConfigApplier<WebPageConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: WebPageConfig) {
        // 1) Wrapper flag: enabled only when a URL is actually present.
        val derivedConfig = config.copy(
            enable = config.enable && config.data?.url != null,
        )
        // The copy only feeds the wrapper flag. For example, `enable` true with a null url gives a
        // false flag, and `webUrl` is written as null.
        NamedFlagRegistrar().apply(featureRegistry, derivedConfig)

        // 2) The URL is emitted regardless of the flag.
        featureRegistry.updateRemoteFeature("webUrl", config.data?.url.stringFlavor())
    }
}
