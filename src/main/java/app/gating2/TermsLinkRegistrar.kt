package app.gating2

import app.config.TermsPrivacyConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Adapter: typed [TermsPrivacyConfig] -> feature registry.
 *
 * Field semantics:
 *  - `enable` (from [NamedFlagRegistrar]) -> boolean, emitted unconditionally.
 *  - `termsLink`, `privacyLink`, `termsVersion` -> string, emitted only when
 *    `enable` is true and data is present.
 */
internal class TermsLinkRegistrar : ConfigApplier<TermsPrivacyConfig> {
    /**
     * The wrapper flag is emitted before the gate; the three link strings depend on `enable` being
     * true and data being present.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: TermsPrivacyConfig) {
        // 1) Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // 2) Gate on the outer master switch.
        if (!config.enable) return

        // 3) Forward the inner fields as-is when data is present.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("termsLink", data.termsLink.stringFlavor())
            // The strings are forwarded as they are, with no checks on format or emptiness.
            featureRegistry.updateRemoteFeature("privacyLink", data.privacyLink.stringFlavor())
            featureRegistry.updateRemoteFeature("termsVersion", data.termsVersion.stringFlavor())
        }
    }
}
