/*
 * Registers two age-gating remote features on a PreferenceFeatureRegistry and exposes both
 * publicly as RemoteFeature: a Boolean switch and a String holding the US age ranges.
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
class AgeGatingFeatureFlags(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Boolean switch under the key ageGating, with a default of false.
     */
    val ageGatingFeat: RemoteFeature by registerRemoteFeature(true, "APPX-4156-5", "Is Age Gating Enabled", "ageGating", false, Flavor.BooleanFlavor, defaultValue = false)
    /**
     * The default is a JSON array literal of five range labels. The same key, ageRanges, is also
     * registered by AgeRangeFeatureFlags, whose default lists four ranges.
     */
    val ageRanges: RemoteFeature by registerRemoteFeature(true, "APPX-4156-6", "Age Ranges for US", "ageRanges", false, Flavor.StringFlavor, defaultValue = "[\"13-16\",\"17-25\",\"26-35\",\"36-50\",\"50+\"]")
}
