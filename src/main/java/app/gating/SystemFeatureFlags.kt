/*
 * Registers one public String remote feature that names the numeral system for the application, on
 * a PreferenceFeatureRegistry.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Feature flags related to System
 */
class SystemFeatureFlags(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Public, so callers read the RemoteFeature directly. It is registered under the key system
     * with the default string india.
     */
    val system: RemoteFeature by registerRemoteFeature(true, "APPX-4156-8", "Numeral System for Application", "system", false, Flavor.StringFlavor, defaultValue = "india")
}
