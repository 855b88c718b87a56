/*
 * Declares the commerce gating flags as properties delegated to what
 * PreferenceFeatureRegistry.registerRemoteFeature returns, passing the environment,
 * SharedPreferences and FeatureMapHolder through to that base class. Each registration call runs
 * while the instance is constructed, in declaration order. isCommerceEnabled then combines two of
 * the four flags into one answer.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class CommerceFeatureConfig constructor(
        environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val commerceConfig by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-10",
        "Is Commerce Enabled",
        "commerceConfig",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val feed by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-11",
        "Is Commerce on feed Enabled",
        "feed",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val profile by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-12",
        "Is Commerce on profile Enabled",
        "profile",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val live by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-13",
        "Is Commerce on live Enabled",
        "live",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * Returns true only when both commerceConfig and live report isEnabled; feed and profile do
     * not affect the result. Example: commerceConfig on with live off gives false.
     */
    fun isCommerceEnabled() : Boolean {
        return commerceConfig.isEnabled && live.isEnabled
    }
}
