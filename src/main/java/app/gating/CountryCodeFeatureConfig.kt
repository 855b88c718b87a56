/*
 * Registers a boolean switch and a string-flavored country code on a PreferenceFeatureRegistry. It
 * then derives countryCodeValue from the pair, so callers read one string instead of checking both
 * flags themselves.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class CountryCodeFeatureConfig constructor(
        environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val ccconfig by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-27",
        "Is Country Code Enabled",
        "ccconfig",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val countryCode by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-28",
        "Country Code",
        "countryCode",
        false,
        Flavor.StringFlavor,
        "+91"
    )

    companion object

    // Configured country code, or "+91" when the feature is off or has no value
    val countryCodeValue: String
        get() = if (ccconfig.isEnabled){
          // Because ?: only replaces null, a non-null empty string from countryCode is returned
          // unchanged. The getter has no backing field, so every read re-evaluates both flags and
          // reflects their current state.
          countryCode.stringValue ?: "+91"
        }else{
            "+91"
        }
}
