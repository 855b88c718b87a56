package app.gating2

import app.config.AuthScreensConfig
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor

/**
 * Adapter: typed [AuthScreensConfig] → feature registry.
 *
 * Emits the wrapper Boolean flag keyed by `ty` and, when the outer `enable`
 * is true, the two inner Boolean fields:
 *  - `"phoneNumberLogin"` -> boolean
 *  - `"emailLogin"` -> boolean
 */
internal class LoginMethodRegistrar : ConfigApplier<AuthScreensConfig> {
    /**
     * The wrapper flag is emitted whatever the value of `enable`.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: AuthScreensConfig) {
        // 1) Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // 2) Mirror each typed field only when the outer kill-switch is on.
        if (!config.enable) return
        // Missing data after a true `enable` writes neither login key.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("phoneNumberLogin", data.phoneNumberLogin.booleanFlavor())
            featureRegistry.updateRemoteFeature("emailLogin", data.emailLogin.booleanFlavor())
        }
    }
}
