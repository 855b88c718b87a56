/*
 * Registers one flag through registerLocalFeature, which takes only a boolean, an id, a
 * description and the value true, with no key or flavor.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class LiveTabHiddenFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {
    private val hideLiveTabFlag = registerLocalFeature(
        true,
        "DORRIRIX-8851",
        "Is Live tab is hidden",
        true
    )
}
