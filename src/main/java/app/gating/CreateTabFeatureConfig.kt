/*
 * Registers one remote boolean flag on a PreferenceFeatureRegistry. Its key
 * "tabEnabledForAllCreators" lacks the "create" prefix of the property name, so code that looks
 * the value up by key must use the key string as written.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class CreateTabFeatureConfig constructor(
        environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val createTabEnabledForAllCreators by super.registerRemoteFeature(
        true,
        "DORRIRIX-10077",
        "Create tab enabled for all creators",
        "tabEnabledForAllCreators",
        false,
        Flavor.BooleanFlavor,
        false
    )
}
