/*
 * Registers one private Boolean remote feature for premium live streams on a
 * PreferenceFeatureRegistry built from the environment, preferences and feature holder.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Feature flags related to Premium Stream
 */
class PremiumStreamFeatureFlags(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Registered under the key premiumStream with a default of false.
     */
    private val premiumStream by registerRemoteFeature(true, "APPX-4154-54", "Is Premium Live Stream Enabled", "premiumStream", false, Flavor.BooleanFlavor, defaultValue = false)
}
