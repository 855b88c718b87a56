/*
 * Registers a single remote boolean flag on a PreferenceFeatureRegistry. Like the other boolean
 * flags in these configs, it passes false as its last argument and is registered when the instance
 * is constructed.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class DeleteUserFeatureConfig constructor(
        environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val deleteUser by super.registerRemoteFeature(
        true,
        "DORRIRIX-4154-29",
        "Is Delete my Account Enable",
        "deleteUser",
        false,
        Flavor.BooleanFlavor,
        false
    )
}
