package app.gating2

import app.config.BffFeatureConfigModel
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor

/**
 * Adapter: typed [BffFeatureConfigModel] → feature registry.
 *
 * Emits the wrapper Boolean flag keyed by `ty` and, when the outer `enable`
 * is true, the inner fields:
 *  - `"liveFeedV1"` -> boolean     (`data.liveFeed`)
 *  - `"commerceTileV1"` -> boolean (`data.commerceTile`)
 *  - `"requestBoardCoinsV1"` -> boolean (`data.requestBoardCoins`)
 */
internal class LiveFeedRegistrar : ConfigApplier<BffFeatureConfigModel> {
    /**
     * The wrapper flag is written even when `enable` is false.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: BffFeatureConfigModel) {
        // 1) Emit the wrapper Boolean flag keyed by `ty`.
        NamedFlagRegistrar().apply(featureRegistry, config)

        // 2) Mirror each typed field only when the outer kill-switch is on
        //    and data is present.
        if (!config.enable) return
        // The keys carry a `V1` suffix that the property names lack; readers must use the suffixed
        // keys.
        config.data?.let { data ->
            featureRegistry.updateRemoteFeature("liveFeedV1", data.getLiveFeed().booleanFlavor())
            featureRegistry.updateRemoteFeature("commerceTileV1", data.getCommerceTile().booleanFlavor())
            featureRegistry.updateRemoteFeature("requestBoardCoinsV1", data.getRequestBoardCoins().booleanFlavor())
        }
    }
}
