package app.gating2

import app.config.ThemeIdConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Adapter: typed [ThemeIdConfig] -> feature registry.
 *
 * Field semantics:
 *  - `checkoutBaseUrl` -> string. Base URL prefix for checkout.
 *  - `cartBaseUrl` -> string. Base URL prefix for the cart.
 *  - `addressBaseUrl` -> string. Base URL prefix for address management.
 *
 * The wrapper `enable` is emitted by [NamedFlagRegistrar]; the three URLs are
 * skipped only when `enable` is explicitly false.
 */
internal class CheckoutUrlRegistrar : ConfigApplier<ThemeIdConfig> {
    /**
     * Only an explicit false skips the URLs; a null `enable` lets them through, unlike
     * `AnalyticsDelayRegistrar`.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: ThemeIdConfig) {
        // Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // Only an explicit `false` skips the base-URL mirrors.
        if (config.enable == false) return

        // With no data, only the wrapper flag is written.
        config.data?.let { data ->
            // Emit URLs as-is.
            featureRegistry.updateRemoteFeature("checkoutBaseUrl", data.checkOutBaseUrl.stringFlavor())
            featureRegistry.updateRemoteFeature("cartBaseUrl", data.cartBaseUrl.stringFlavor())
            featureRegistry.updateRemoteFeature("addressBaseUrl", data.addressBaseUrl.stringFlavor())
        }
    }
}
