/*
 * Registers a boolean switch and a string-flavored web address on a PreferenceFeatureRegistry.
 * Both run during construction, and no method here ties the address to the switch.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class WebPageFeatureConfig constructor(
        environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val webPageConfig by super.registerRemoteFeature(
        true,
        "DORRIRIX-9101",
        "Is Web Page Enabled",
        "webPageConfig",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * The last argument is a fixed literal address, not built from UrlConfig as in the deeplink
     * config. Changing it needs an edit here.
     */
    val webUrl by super.registerRemoteFeature(
        true,
        "DORRIRIX-9101-1",
        "Web Url",
        "webUrl",
        false,
        Flavor.StringFlavor,
        "https://www.app.example/discover/trends"
    )
}
