/*
 * Registers a private Boolean switch and a public String feature of non-US age ranges on a
 * PreferenceFeatureRegistry.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Feature flags related to Age gating
 */
class AgeRangeFeatureFlags(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder

) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Kept private under the key isAgeRangeEnabled with a default of false.
     */
    private val ageRangeFeat by registerRemoteFeature(true, "APPX-6635", "Is Age Range Enabled", "isAgeRangeEnabled", false, Flavor.BooleanFlavor, defaultValue = false)
    /**
     * The default is a JSON array literal of four range labels. It starts at 16-25, while
     * AgeGatingFeatureFlags uses 13-16 under the same key.
     */
    val ageRanges: RemoteFeature by registerRemoteFeature(true, "APPX-6635", "Age Ranges for Non US", "ageRanges", false, Flavor.StringFlavor, defaultValue = "[\"16-25\",\"26-35\",\"36-50\",\"50+\"]")

}
