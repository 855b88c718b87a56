/*
 * Registers named flags and, when enable is true, writes the language list and the display
 * interval.
 */
package app.gating2

import app.config.LanguageSelectionConfig
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.intFlavor
import com.dorririx.lib_gating_api.stringFlavor

class LanguageGatingMapper : ConfigApplier<LanguageSelectionConfig> {
    override fun apply(featureRegistry: FeatureRegistry, config: LanguageSelectionConfig) {
        NamedFlagRegistrar().apply(featureRegistry, config)

        if (!config.enable) return

        // Unlike the other mappers, data has no null guard here; the language list is turned into
        // JSON by GsonParser.toJson2 and stored as a string.
        config.also { languageConfig ->
            val data = languageConfig.data
            featureRegistry.updateRemoteFeature("languages", GsonParser.toJson2(data.languages).stringFlavor())
            // The key differs from the property: timeLimitInDays is stored under
            // "frequencyToShowLangSelectBS".
            featureRegistry.updateRemoteFeature("frequencyToShowLangSelectBS", data.timeLimitInDays.intFlavor())
        }
    }
}
