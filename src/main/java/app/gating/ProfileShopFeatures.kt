/*
 * Exposes one text setting keyed profileShopOptions through a read-only property, and each read
 * asks the private lookup for its RemoteFeature again. As with the other text lookups registered
 * with null, no text is passed at registration.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry.FeatureLookup
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

class ProfileShopFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {
    private val profileShopOptionsFlag: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-10880",
        "Profile shop options for guest user",
        "profileShopOptions",
        false,
        StringFlavor,
        null
    )

    /**
     * getValue receives this registry and the public property's reference.
     */
    val profileShopOptions: RemoteFeature
        get() = profileShopOptionsFlag.getValue(this, ::profileShopOptions)
}
