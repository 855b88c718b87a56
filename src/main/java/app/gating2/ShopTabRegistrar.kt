package app.gating2

import app.config.ShopTabConfig
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Adapter: typed [ShopTabConfig] -> feature registry.
 *
 *  1) Wrapper Boolean flag from `enable`, keyed by `ty`.
 *  2) When `enable == true`, the four inner fields are emitted:
 *      - `shopNativeTab`        -> boolean
 *      - `hideTab`              -> boolean
 *      - `shopTabUrl`           -> string (`data.url`)
 *      - `shopTabPeakTimeSlots` -> string (JSON of `data.peakSlots`)
 */
internal class ShopTabRegistrar : ConfigApplier<ShopTabConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: ShopTabConfig) {
        // 1) Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // 2) Gate on the outer master switch.
        if (!config.enable) return

        // `data` is used without a safe call, so all four keys are written whenever `enable` is
        // true.
        config.data.let { data ->
            featureRegistry.updateRemoteFeature("shopNativeTab", data.shopNativeTab.booleanFlavor())
            featureRegistry.updateRemoteFeature("hideTab", data.hideTab.booleanFlavor())
            featureRegistry.updateRemoteFeature("shopTabUrl", data.url.stringFlavor())
            // Unlike the age-range registrars, the serialized `peakSlots` is passed through with
            // no null or empty check.
            featureRegistry.updateRemoteFeature("shopTabPeakTimeSlots", GsonParser.toJson2(data.peakSlots).stringFlavor())
        }
    }
}
