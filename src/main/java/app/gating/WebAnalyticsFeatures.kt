/*
 * Holds one remote text setting keyed injectJsUrl, which is read through the injectJsUrl property.
 * Unlike the other registries, this constructor keeps environment as a private property while also
 * passing it to PreferenceFeatureRegistry.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry.FeatureLookup
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

class WebAnalyticsFeatures(
    private val environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * This initializer runs after the superclass constructor has already received the same
     * environment.
     */
    private val injectJsUrlHolder: FeatureLookup = registerRemoteFeature(
            true,
            "DORRIRIX-13751",
            "Custom javascript file url for web partner analytics tracking",
            "injectJsUrl",
            false,
            StringFlavor,
            null)

            /**
             * Although it is indented further, this is still a member property of the class, and
             * each read calls getValue with this registry.
             */
            val injectJsUrl: RemoteFeature
                get() = injectJsUrlHolder.getValue(this, ::injectJsUrl)
}
