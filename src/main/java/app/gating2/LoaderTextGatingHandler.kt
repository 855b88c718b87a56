/*
 * Registers a LoaderTextConfig. NamedFlagRegistrar always runs first; when enable is true and data
 * exist, loaderText is serialized with GsonParser.
 */
package app.gating2

import app.config.LoaderTextConfig
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

class LoaderTextGatingHandler : ConfigApplier<LoaderTextConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: LoaderTextConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)
        if (!config.enable) return

        config.data?.let {
            val jsonString = GsonParser.toJson2(it.loaderText)
            // A null or empty JSON result leaves the loaderText feature untouched rather than
            // writing it.
            if (!jsonString.isNullOrEmpty()) {
                featureRegistry.updateRemoteFeature("loaderText", jsonString.stringFlavor())
            }
        }
    }
}
