/*
 * Registers two remote boolean flags on a PreferenceFeatureRegistry. Each passes false as its last
 * argument. The class adds no logic combining them, so callers check each flag separately.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class NativeCartFeatureConfig constructor(
        environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val nativeCommerce by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-43",
        "Is Native Commerce Enabled",
        "nativeCommerce",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * Its key "cartPage" is the same as the property name, so the property and the stored entry
     * can be matched by that name.
     */
    val cartPage by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-44",
        "Is Native Cart Enabled",
        "cartPage",
        false,
        Flavor.BooleanFlavor,
        false
    )
}
