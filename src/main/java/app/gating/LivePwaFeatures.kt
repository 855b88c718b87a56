/*
 * Registers a boolean flag and a text setting keyed livePWAUrl with the inherited registry during
 * construction. Both fields are private, so code outside the class cannot reach them directly.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class LivePwaFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {
    private val liveConfigFeature = registerRemoteFeature(
        true,
        "DORRIRIX-4154-5",
        "Is Live PWA Enabled",
        "liveConfig",
        false,
        BooleanFlavor,
        false
    )
    /**
     * The text setting passes null as its last argument, whereas the flag above passes false.
     */
    private val livePwaUrlFeature = registerRemoteFeature(
        true,
        "DORRIRIX-4154-6",
        "URL for Live PWA",
        "livePWAUrl",
        false,
        StringFlavor,
        null
    )
}
